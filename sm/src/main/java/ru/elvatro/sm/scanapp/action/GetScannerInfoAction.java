/*
 * Answers a capabilities query for one scanner: parses data.deviceId as an int and returns the
 * device's capability strings in "list", each followed by ";", so ["A","B"] gives "A;B;" and an
 * empty array gives "".
 */
package ru.elvatro.sm.scanapp.action;

import org.json.JSONObject;

import ru.elvatro.sm.scanapp.socket.ActionStateListener;
import ru.elvatro.sm.webstart.scan.holder.ScannerHolder;

public class GetScannerInfoAction extends BaseAction {
	
	@Override
	protected JSONObject _doAction(JSONObject request, JSONObject result, ActionStateListener actionStateListener) throws Exception {

	    // request
		// {"action":"GetScannerInfo",
	    //  "uuid":"1400906345863",
	    //  "data":{"deviceId":"0"}
        // }
		// response list: item;item;item
	    
		JSONObject message = request.getJSONObject("data");
		if (message.get("deviceId")==null) return result;

		String deviceId = message.get("deviceId")==null?null:message.get("deviceId").toString();

		// A non-numeric id makes parseInt throw, and BaseAction then replies with an "error"
		// field.
		int id = Integer.parseInt(deviceId);
		String items = "";
		String[] list = ScannerHolder.getInstance().getDevice().getDeviceCaps(id);
		for (String item: list) {
			items += item + ";";
		}
		result.put("list", items);
        return result;
    }
	
}
