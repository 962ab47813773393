/*
 * Wraps a TWAIN scanner from the mmscomputing library and routes its status events to a handler.
 * initDevice must run first: it fetches the device and registers this object as its listener, and
 * every method that goes through getScanner depends on that. Library updates then arrive in
 * update, which passes each of four known types to the ScannerHandler built in the constructor.
 * Device listing, capability and native acquisition calls each use a fresh ATwain and never return
 * null.
 */
package ru.elvatro.sm.webstart.scan.device;

import ru.elvatro.sm.webstart.scan.handler.BasicHandler;
import ru.elvatro.sm.webstart.scan.handler.ScannerHandler;
import ru.elvatro.sm.webstart.twain.ATwain;

import uk.co.mmscomputing.device.scanner.ScannerIOException;
import uk.co.mmscomputing.device.scanner.ScannerIOMetadata;
import uk.co.mmscomputing.device.scanner.ScannerIOMetadata.Type;
import uk.co.mmscomputing.device.scanner.ScannerListener;
import uk.co.mmscomputing.device.twain.TwainScanner;

public class ScannerInterface implements ScannerListener{

	
	/**
	 * Null until initDevice succeeds; isBusy, getScan, checkDevice and showSelectDialog all
	 * dereference it through getScanner.
	 */
	private uk.co.mmscomputing.device.scanner.Scanner scanner=null;
	private BasicHandler handler;
	
	/**
	 * Read by ScannerHandler.negotiate through ScannerHolder to choose between feeder-and-duplex
	 * and flatbed settings.
	 */
	private boolean enableFeeder=false;
	private String selectedScannerName=null;
	
	
	public ScannerInterface(){
		handler=new ScannerHandler();
	}
	
	public uk.co.mmscomputing.device.scanner.Scanner getScanner() {
		return scanner;
	}
	
	public void initDevice() throws Exception{
		scanner = TwainScanner.getDevice();
		
		if (scanner==null) throw new Exception("No device");
		getScanner().addListener(this);
	}
	
	public String[] getDeviceList(){
		ATwain at=new ATwain();
		String [] dl=at.getTwainDevices();
		// A null list from ATwain becomes an empty array so callers can iterate without a null
		// check; the two methods below do the same.
		return dl==null?new String[]{}:dl;
	}
	
	public String[] getDeviceCaps(int id){
		ATwain at=new ATwain();
		String [] dl=at.getDeviceCaps(id);
		return dl==null?new String[]{}:dl;
	}
	
	public String[] nativeAcquire(String id,boolean b){
		ATwain at=new ATwain();
		String [] dl=at.nativeAcquire(id,b);
		return dl==null?new String[]{}:dl;
	}
	
	
	public void checkDevice() throws Exception{
		// Sends a NEGOTIATE update to the scanner's listeners, which include this object after
		// initDevice, so it reaches update and then the handler.
		getScanner().fireListenerUpdate(ScannerIOMetadata.NEGOTIATE );	
	}
	
	
	public void showSelectDialog(){
		try {
			getScanner().select();
		} catch (ScannerIOException e1) {
			System.out.println(e1.toString());
		}
	}
	
	
	public boolean isBusy()
	 {
		 return getScanner().isBusy();
	 }
	
	public void getScan(){
		
		try {
			
			// Any Throwable from acquisition is printed here and not rethrown, so callers get no
			// signal that the scan failed.
			getScanner().acquire();
			
			
		} catch (Throwable e) {
			System.out.println("getScan.Error: "+e.toString());
			e.printStackTrace();
		}
	}

	public void getTiff(boolean b){
	}

	/**
	 * Only records the name; it always returns true and does not touch the scanner.
	 */
	public boolean selectDeviceByName(String deviceName){
		
		selectedScannerName=deviceName;
		
		return true;
	}
	
	@Override
	public void update(Type type, ScannerIOMetadata metadata) {
		System.out.println("->Status:"+metadata.getStateStr()+":"+metadata.getInfo());
		
		// Types other than these four are logged by the line above and otherwise ignored.
		if(type.equals(ScannerIOMetadata.ACQUIRED)) {
        	handler.acquired(type, metadata);
        } else  if(type.equals(ScannerIOMetadata.NEGOTIATE)) {
        	handler.negotiate(type, metadata);
        } else  if(type.equals(ScannerIOMetadata.STATECHANGE)) {
        	handler.stateChange(type, metadata);
        }else if(type.equals(ScannerIOMetadata.EXCEPTION)) {
        	handler.exception(type, metadata);
        }
		
	}


	public BasicHandler getHandler() {
		return handler;
	}

	public boolean isEnableFeeder() {
		return enableFeeder;
	}

	public void setEnableFeeder(boolean enableFeeder) {
		this.enableFeeder = enableFeeder;
	}

	public String getSelectedScannerName() {
		return selectedScannerName;
	}

	public void setSelectedScannerName(String selectedScannerName) {
		this.selectedScannerName = selectedScannerName;
	}
	
	
	
	
	

}
