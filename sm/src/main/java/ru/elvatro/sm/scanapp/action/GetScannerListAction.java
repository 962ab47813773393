/*
 * Returns the device's scanner names as one "list" string, each name followed by ";", so names "A"
 * and "B" give "A;B;" and no names give "".
 */
package ru.elvatro.sm.scanapp.action;

import org.json.JSONObject;

import ru.elvatro.sm.scanapp.socket.ActionStateListener;
import ru.elvatro.sm.webstart.scan.holder.ScannerHolder;

public class GetScannerListAction extends BaseAction {
	
	@Override
	protected JSONObject _doAction(JSONObject request, JSONObject result, ActionStateListener actionStateListener) throws Exception {
	    // request = {"action":"GetScannerList","uuid":"1400906345863"}
		// response list: item;item;item
		String items = "";
		String[] list = ScannerHolder.getInstance().getDevice().getDeviceList();
		for (String item: list) {
			items += item + ";";
		}
		result.put("list", items);
        return result;
	}
	
}
