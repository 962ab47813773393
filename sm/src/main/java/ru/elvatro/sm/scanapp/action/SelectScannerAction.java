/*
 * Selects a scanner by the name in data.scannerName and replies with that name and the boolean
 * that selectDeviceByName returned.
 */
package ru.elvatro.sm.scanapp.action;

import org.json.JSONObject;

import ru.elvatro.sm.scanapp.socket.ActionStateListener;
import ru.elvatro.sm.webstart.scan.holder.ScannerHolder;

public class SelectScannerAction extends BaseAction {
	
	@Override
	protected JSONObject _doAction(JSONObject request, JSONObject result, ActionStateListener actionStateListener) throws Exception {
	    // request
		// {"action":"SelectScanner",
	    //  "uuid":"1400906345863",
	    //  "data":{"scannerName":"Canon CanoScan LiDE"}
        // }
		// response : {"name":"Canon CanoScan LiDE", "status":true}
		if (request.get("data")==null) return result;
		JSONObject message = request.getJSONObject("data");
		if (message.get("scannerName")==null) return result;
		// Non-string values go through toString, so a numeric name such as 5 is looked up as "5".
		String scannerName = message.get("scannerName").toString();

		boolean status = ScannerHolder.getInstance().getDevice().selectDeviceByName(scannerName);

		result.put("name", scannerName);
		// status is put as a JSON boolean, unlike the string "true" that PerformScan replies with.
		result.put("status", status);
		
        return result;
	}
	
}
