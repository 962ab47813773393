/*
 * Callbacks marking when a scan for a client begins and ends.
 */
package ru.elvatro.sm.scanapp.socket;

import org.json.JSONObject;

public interface ActionStateListener {
	public void scanBegin(JSONObject request);
	
	public void scanFinished();
}
