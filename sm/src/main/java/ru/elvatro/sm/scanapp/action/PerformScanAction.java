/*
 * Starts a scan and streams its images back asynchronously. If the main form holds uploaded images
 * they are replayed through the device's image handler; otherwise the native driver returns Base64
 * images, which are decoded and fed to the same handler. Either way the call replies with status
 * "true" while worker threads process the images, and a watcher thread sends SCAN_FINISHED once
 * the shared counters show every image handled.
 */
package ru.elvatro.sm.scanapp.action;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Base64;
import java.util.List;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

import org.json.JSONObject;

import ru.elvatro.sm.scanapp.socket.ActionStateListener;
import ru.elvatro.sm.webstart.scan.ScannerMain;
import ru.elvatro.sm.webstart.scan.handler.ScanStatus;
import ru.elvatro.sm.webstart.scan.holder.ScannerHolder;

public class PerformScanAction extends BaseAction {
	
	private static final Logger logger = Logger.getLogger(PerformScanAction.class.getName());
	
	private static final String TRUE = "true";
    private static final String FEEDER = "feeder";
	
	/**
	 * Read by FinishEmulator and bumped by the image threads; ActionFacade builds a new instance
	 * per request, so counts start fresh for each scan.
	 */
	private int totalImages = 0;
	private int totalSended = 0;
	
	public class ImagesHolder {
		String[] images64 = null;
		public ImagesHolder(String[] images64) {
			this.images64 = images64;
		}
	}
	
	public class ScannerEmulator implements Runnable {
		@Override
		public void run() {
			List<BufferedImage> images = ScannerHolder.getInstance().getMainForm().getUploadedImages();
			for (BufferedImage img: images) {
				ScannerHolder.getInstance().getDevice().getHandler().processImage(img);
				totalSended++;
			}
		}
    }
	
	public class ScannerNative implements Runnable {
		private ImagesHolder holder = null;
		public ScannerNative(ImagesHolder holder) {
			this.holder = holder;
		}
		
		@Override
		public void run() {
			// An empty array pairs with totalImages of 0, so FinishEmulator ends without waiting.
			if (holder==null || holder.images64==null || holder.images64.length==0) return;
			int i = 0;
			for (String s: holder.images64) {
				// Blank and undecodable entries still count as sent, or FinishEmulator would wait
				// forever.
				if (s==null || "".equals(s.trim())) {
					totalSended++;
					continue;
				}
				// keep only the part before the first tab
				int t = s.indexOf("\t");
				// For "abcd\tinfo" the cut leaves "abcd"; a tab at index 0 leaves the string
				// whole.
				if (t>0) s = s.substring(0, t);
				byte[] b = null;
				try {
					 b = Base64.getDecoder().decode(s);
				} catch (Exception e) {
					e.printStackTrace();
					b = null;
				}

				if (b==null) {
					totalSended++;
					continue;
				}
				ByteArrayInputStream bais = new ByteArrayInputStream(b);
				try {
					BufferedImage img = ImageIO.read(bais);
					b = null;
					bais.reset();
					bais.close();
					ScannerHolder.getInstance().getDevice().getHandler().processImage(img);
					if (img!=null) img.flush();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					totalSended++;
				}
				holder.images64[i] = null;
				i++;
			}
		}
    }    
	
	public class FinishEmulator implements Runnable {
		@Override
		public void run() {
			try {
				Thread.sleep(100);
				// Polls every 500 ms after a 100 ms start delay; with 3 images it exits once the
				// third is counted.
				while (totalSended < totalImages) {
					Thread.sleep(500);
				}
				ScannerMain.server.sendStatus(ScanStatus.SCAN_FINISHED.getCode(), ScanStatus.SCAN_FINISHED.name());
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
    }
	
	@Override
	protected JSONObject _doAction(JSONObject request, JSONObject result, ActionStateListener actionStateListener) throws Exception {

	    // request
		// {"action":"PerformScan",
	    //  "uuid":"1400906345863",
	    //  "data":{"feeder":"false"}
        // }
	    // response : {"status":"true"}
		// when all images are sent, a MSG_STATUS message with SCAN_FINISHED goes to the current client
		
		if (request.get("data")==null) return result;
		JSONObject message = request.getJSONObject("data");
		if (message.get(FEEDER)==null) return result;
		// A string "true" returns the empty result without scanning; a JSON boolean true does not
		// equal the string, passes here and makes isFeeder true below.
		if (TRUE.equals(message.get(FEEDER))) return result; // while only assuming false
        boolean isFeeder = TRUE.equals(message.get(FEEDER).toString());
        
        List<BufferedImage> images = ScannerHolder.getInstance().getMainForm().getUploadedImages();
        // Uploaded images take precedence: any non-empty upload list means the scanner hardware is
        // not used.
        if (images != null && images.size() > 0) {
        	totalImages = images.size();
        	totalSended = 0;
        	
        	// current scanner
			actionStateListener.scanBegin(request);
        	
        	new Thread(new ScannerEmulator()).start();
        	new Thread(new FinishEmulator()).start();

        } else {
        	actionStateListener.scanBegin(request);
        	
        	String deviceId = ScannerHolder.getInstance().getDevice().getSelectedScannerName();
        	
        	// Blocks until the driver returns, so the reply waits for acquisition while decoding
        	// runs on a worker thread.
        	String[] list = ScannerHolder.getInstance().getDevice().nativeAcquire(deviceId, isFeeder);
        	
        	totalImages = list.length;
        	totalSended = 0;
        	
        	ImagesHolder holder = new ImagesHolder(list);
        	list = null;
        	new Thread(new ScannerNative(holder)).start();
        	
        	new Thread(new FinishEmulator()).start();
        } 
        result.put("status", TRUE);
        return result;
    }
	
}
