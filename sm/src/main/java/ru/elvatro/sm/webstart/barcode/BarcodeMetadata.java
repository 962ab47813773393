/*
 * Holds string fields that describe one scanned-barcode event and converts them to and from JSON
 * with org.json. fromJson fills only four fields (eventType, eventNumber, clientId and cnum) and
 * leaves every other field null. Each key is read through getValue, so a key that cannot be read
 * becomes null instead of an error. toJson goes the other way by reflecting over the public
 * getters, which means the JSON keys come from getter names rather than field names.
 */
package ru.elvatro.sm.webstart.barcode;

import org.json.JSONException;
import org.json.JSONObject;

public class BarcodeMetadata {
	private String barcode;
	private String eventType;
	/**
	 * The explicit null is the same as the default value for a String field.
	 */
	private String eventNumber = null;
	private String parentEventNumber;
	private String parentExternalSys;
	private String masterSys;
	private String clientId;
	private String clientLocation;
	private String dealID;
	private String productID;
	private String managerID;
	private String operatorID;
	private String salePointID;
	private String scanBranchMnemo;
	private String scanBranchName;
	private String scanOperatorCode;
	private String scanOperatorName;
	private String scanOperatorPosition;
	private String barcodeReal;
	private String isblank;
	private String ptp;
	private String pbr;
	private String pdt;
	private String cnum;
	
	
	public BarcodeMetadata() {
	}

	/**
	 * A malformed JSON string makes the JSONObject constructor throw, so nothing is returned in
	 * that case. For example, {"eventType":"scan","cnum":"7"} gives eventType "scan" and cnum "7",
	 * while eventNumber and clientId stay null.
	 */
	public static BarcodeMetadata fromJson(String json) {
		BarcodeMetadata out = new BarcodeMetadata();
		JSONObject obj = new JSONObject(json);
		out.setEventType(getValue(obj, "eventType"));
		out.setEventNumber(getValue(obj, "eventNumber"));
		out.setClientId(getValue(obj, "clientId"));
		out.setCnum(getValue(obj, "cnum"));
		return out;
	}
	
	/**
	 * Returns null for any key that getString rejects, such as an absent one, so callers must be
	 * ready for null on each field.
	 */
	private static String getValue(JSONObject obj, String name) {
		String out = null;
		try {
			out = obj.getString(name);
		} 
		catch (JSONException e1) {
			//no such field
		}
		catch(Exception ex){
			// Any unexpected failure is printed and also ends up as null, the same as a missing
			// key.
			ex.printStackTrace();
		}
		return out;
	}
	
	@Override
	public String toString() {
		 // Shows only four of the fields and leaves out cnum, which fromJson does fill.
		 return "[" + barcode + ", " + eventType + ", " + clientId + ", " + eventNumber + "]";  
	}

	public String toJson() {
		// The bean constructor builds its keys from the getter names, so barcodeReal is written
		// under the name taken from getBarCodeReal.
		JSONObject obj = new JSONObject(this);
		return obj.toString();
	}

	public String getEventType() {
		return eventType;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	public String getEventNumber() {
		return eventNumber;
	}

	public void setEventNumber(String eventNumber) {
		this.eventNumber = eventNumber;
	}

	public String getParentEventNumber() {
		return parentEventNumber;
	}

	public void setParentEventNumber(String parentEventNumber) {
		this.parentEventNumber = parentEventNumber;
	}

	public String getParentExternalSys() {
		return parentExternalSys;
	}

	public void setParentExternalSys(String parentExternalSys) {
		this.parentExternalSys = parentExternalSys;
	}

	public String getMasterSys() {
		return masterSys;
	}

	public void setMasterSys(String masterSys) {
		this.masterSys = masterSys;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getClientLocation() {
		return clientLocation;
	}

	public void setClientLocation(String clientLocation) {
		this.clientLocation = clientLocation;
	}

	public String getDealID() {
		return dealID;
	}

	public void setDealID(String dealID) {
		this.dealID = dealID;
	}

	public String getProductID() {
		return productID;
	}

	public void setProductID(String productID) {
		this.productID = productID;
	}

	public String getManagerID() {
		return managerID;
	}

	public void setManagerID(String managerID) {
		this.managerID = managerID;
	}

	public String getOperatorID() {
		return operatorID;
	}

	public void setOperatorID(String operatorID) {
		this.operatorID = operatorID;
	}

	public String getSalePointID() {
		return salePointID;
	}

	public void setSalePointID(String salePointID) {
		this.salePointID = salePointID;
	}

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public String getPbr() {
		return pbr;
	}

	public void setPbr(String pbr) {
		this.pbr = pbr;
	}

	public String getPdt() {
		return pdt;
	}

	public void setPdt(String pdt) {
		this.pdt = pdt;
	}

	public String getScanBranchMnemo() {
		return scanBranchMnemo;
	}

	public void setScanBranchMnemo(String scanBranchMnemo) {
		this.scanBranchMnemo = scanBranchMnemo;
	}

	public String getScanBranchName() {
		return scanBranchName;
	}

	public void setScanBranchName(String scanBranchName) {
		this.scanBranchName = scanBranchName;
	}

	public String getScanOperatorCode() {
		return scanOperatorCode;
	}

	public void setScanOperatorCode(String scanOperatorCode) {
		this.scanOperatorCode = scanOperatorCode;
	}

	public String getScanOperatorName() {
		return scanOperatorName;
	}

	public void setScanOperatorName(String scanOperatorName) {
		this.scanOperatorName = scanOperatorName;
	}

	public String getScanOperatorPosition() {
		return scanOperatorPosition;
	}

	public void setScanOperatorPosition(String scanOperatorPosition) {
		this.scanOperatorPosition = scanOperatorPosition;
	}


	/**
	 * The getter and setter spell the name BarCode while the field is barcodeReal, and the JSON
	 * key follows the getter spelling.
	 */
	public String getBarCodeReal() {
		return barcodeReal;
	}

	public void setBarCodeReal(String barCodeReal) {
		this.barcodeReal = barCodeReal;
	}

	public String getPtp() {
		return ptp;
	}

	public void setPtp(String ptp) {
		this.ptp = ptp;
	}

	public String getCnum() {
		return cnum;
	}

	public void setCnum(String cnum) {
		this.cnum = cnum;
	}

	public String getIsblank() {
		return isblank;
	}

	public void setIsblank(String isblank) {
		this.isblank = isblank;
	}
}
