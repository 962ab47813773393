/*
 * Base of every request handler: doAction gives subclasses an empty reply object and turns any
 * thrown exception into a reply holding only an "error" field.
 */
package ru.elvatro.sm.scanapp.action;

import org.json.JSONObject;

import ru.elvatro.sm.scanapp.socket.ActionStateListener;

public abstract class BaseAction {
	
	public JSONObject doAction(JSONObject request, ActionStateListener actionStateListener) {
		JSONObject o = null;
		try {
	        JSONObject result = new JSONObject();
			o = _doAction(request, result, actionStateListener);
			// A null return from _doAction means the handler filled the supplied result instead.
			if (o == null) return result;
		} catch (Exception e) {
			e.printStackTrace();
			o = new JSONObject();
			o.put("error", e.toString());
		}
		return o;
    }
	
	protected abstract JSONObject _doAction(JSONObject request, JSONObject result, ActionStateListener actionStateListener) throws Exception;
}
