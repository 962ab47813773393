/*
 * Reacts to TWAIN scanner events: on negotiation it configures the source, each acquired page is
 * filtered, tagged and sent to the server, and state or error events become status messages.
 * negotiate resets the page count and applies feeder, pixel type, page frame and 300 dpi settings
 * before scanning; acquired counts each page that has an image and hands it to processImage. The
 * feeder choice comes from the ScannerInterface held by ScannerHolder, and all outgoing data goes
 * through ScannerMain.server. The FIX32 helpers convert between doubles and the little-endian
 * bytes of the layout buffer.
 */
package ru.elvatro.sm.webstart.scan.handler;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.logging.Logger;

import ru.elvatro.sm.webstart.barcode.BarcodeMetadata;
import ru.elvatro.sm.webstart.barcode.BarcodeRecognize;
import ru.elvatro.sm.webstart.barcode.CheckBlankPage;
import ru.elvatro.sm.webstart.scan.ScannerMain;
import ru.elvatro.sm.webstart.scan.holder.ScannerHolder;
import ru.elvatro.sm.webstart.util.ImageUtils;

import uk.co.mmscomputing.device.scanner.ScannerDevice;
import uk.co.mmscomputing.device.scanner.ScannerIOException;
import uk.co.mmscomputing.device.scanner.ScannerIOMetadata;
import uk.co.mmscomputing.device.scanner.ScannerIOMetadata.Type;
import uk.co.mmscomputing.device.twain.TwainCapability;
import uk.co.mmscomputing.device.twain.TwainConstants;
import uk.co.mmscomputing.device.twain.TwainIOMetadata;
import uk.co.mmscomputing.device.twain.TwainSource;

public class ScannerHandler implements BasicHandler{
    private static final Logger logger= Logger.getLogger(ScannerHandler.class.getName());

    private static final int DEFAULT_RESOLUTION = 300;
    private static final int DEFAULT_PIXELTYPE = TwainConstants.TWPT_GRAY;

    /**
     * Static so it persists across handler instances; the capability dump in negotiate runs only
     * when the product name differs from the last one seen.
     */
    private static String scannerName="";

    /**
     * Reset in negotiate and incremented for each acquired image, so it counts pages of the
     * current scan session.
     */
    private int pageCounter=0;

    /**
     * Both overloads swallow ScannerIOException and report success as a boolean, so negotiate
     * continues past a capability the source rejects.
     */
    private boolean setCapability(TwainSource ts, int cap, boolean b) {
        try {
            ts.setCapability(cap,b);
            return true;
        } catch (ScannerIOException ex) {
            ex.printStackTrace();
            return false;
        }
    }

    private boolean setCapability(TwainSource ts, int cap, int i) {
        try {
            ts.setCapability(cap,i);
            return true;
        } catch (ScannerIOException ex) {
            ex.printStackTrace();
            return false;
        }
    }

    private boolean setImageLayoutA4(TwainSource ts) {
        try {
            logger.info("Try set A4...");
            // 28 bytes matches a TWAIN image layout record: the frame's left, top, right and
            // bottom as 4-byte FIX32 values in the first 16 bytes, followed by fields this code
            // leaves as read.
            byte[] buf = new byte[28];
            // Reading first fills the trailing fields with the source's current values, so the SET
            // call below sends them back unchanged.
            ts.call(TwainConstants.DG_IMAGE, TwainConstants.DAT_IMAGELAYOUT, TwainConstants.MSG_GET, buf);
            double left = getFIX32(buf, 0);
            double top = getFIX32(buf, 4);
            double right = getFIX32(buf, 8);
            double bottom = getFIX32(buf, 12);
            logger.info("Current layout: " + left + "; " + top + "; " + right + "; " + bottom + ";");

            setFIX32(buf, 0, 0);
            setFIX32(buf, 4, 0);
            // 8.49 is stored as whole part 8 and fraction 32113, since 8.49*65536 = 556400.64
            // rounds to 556401.
            setFIX32(buf, 8, 8.49);
            setFIX32(buf, 12, 11.65);

            ts.call(TwainConstants.DG_IMAGE, TwainConstants.DAT_IMAGELAYOUT,
                    TwainConstants.MSG_SET, buf);

            System.out.println("buf>>>");
            for (int i = 0; i < buf.length; i++) {
                System.out.print(buf[i] + ",");
            }
            System.out.println("<<<buf");

            return true;

        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    @Override
    public void negotiate(Type type, ScannerIOMetadata m) {

        logger.info("->NEGOTIATE");

        TwainIOMetadata tim=(TwainIOMetadata)m;

        pageCounter=0;

        try {

            TwainSource ts = tim.getSource();
            logger.info("Source: : " + ts.getProductName());

            if(!scannerName.contentEquals(ts.getProductName())){
                scannerName=ts.getProductName();
                //print caps
                TwainCapability[] tcs = ts.getCapabilities();
                for (TwainCapability cap : tcs) {
                    logger.info(cap.getName() + "=" + cap.toString());
                }
            }

            // Setup defaults
            boolean enableFeeder = false;
            // If ScannerHolder has no device this throws; the outer catch logs it and the
            // remaining source settings are skipped.
            enableFeeder = ScannerHolder.getInstance().getDevice().isEnableFeeder();
            if (enableFeeder) {
                // feeder and duplex on
                setCapability(ts, TwainConstants.CAP_FEEDERENABLED, true);
                setCapability(ts, TwainConstants.CAP_AUTOFEED, true);
                setCapability(ts, TwainConstants.CAP_DUPLEX, 1);
                setCapability(ts, TwainConstants.CAP_DUPLEXENABLED, true);

            } else {
                // Don't enable feeder capture
                setCapability(ts, TwainConstants.CAP_FEEDERENABLED, false);
                setCapability(ts, TwainConstants.CAP_AUTOFEED, false);
            }

            setCapability(ts, TwainConstants.ICAP_PIXELTYPE, DEFAULT_PIXELTYPE);
            // Layout failures are logged inside setImageLayoutA4 and do not stop the resolution
            // step.
            setImageLayoutA4(ts);

            try {
                logger.info("Try setResolution "+ DEFAULT_RESOLUTION);
                ts.setResolution(DEFAULT_RESOLUTION);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                TwainCapability tc=tim.getSource().getCapability(TwainConstants.ICAP_XRESOLUTION);
                // Reads the X resolution back because the source may settle on a different value
                // than requested; a mismatch is only logged.
                if(tc.getCurrent().intValue()!= DEFAULT_RESOLUTION) {
                    logger.warning("--->>>XRESOLUTION=" + tc.getCurrent().intValue() + "<<<---");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e2) {
            e2.printStackTrace();
        }

        // Runs even when source configuration failed, hiding the source's own dialog while keeping
        // the progress bar.
        ScannerDevice device=m.getDevice();

        try{
            device.setShowUserInterface(false);

            device.setShowProgressBar(true);

        }catch(Exception e){
            e.printStackTrace();
        }
    }


    /**
     * The first two bytes are the whole part, its high byte sign-extended so negative values stay
     * negative, and the next two an unsigned fraction over 65536. Bytes 8,0,113,125 give 8 +
     * 32113/65536 ≈ 8.49.
     */
    private static double  getFIX32(byte buf[],int off) {
        int a=buf[off++]&0x00FF;
        a|=buf[off++]<<8;
        int b=buf[off++]&0x00FF;
        b|=(buf[off]&0x00FF)<<8;

        return a+b/65536.0;
    }

    /**
     * Scales by 65536, rounds half away from zero, then writes the upper 16 bits as the whole part
     * and the lower 16 as the fraction. For 11.65: 763494.4 + 0.5 truncates to 763494, giving
     * whole 11 and fraction 42598.
     */
    private static void setFIX32(byte buf[],int off,double d){
        double a=65536.0*d;
        a += d < 0 ? -0.5 : 0.5;
        int n=(int)a;
        setINT16(buf, off, n>>16);
        setINT16(buf, off + 2, n & 0xFFFF);
    }

    /**
     * Stores the low 16 bits of i, low byte first; higher bits are dropped.
     */
    private static void setINT16(byte buf[],int off,int i) {
        buf[off++] = (byte)i;
        buf[off++] = (byte)(i >> 8);
    }

    @Override
    public void acquired(Type type, ScannerIOMetadata metadata) {
        logger.info("->ACQUIRED:state=" + (metadata == null ? "null" : metadata.getStateStr()));

        // Events without an image end here without counting a page.
        if (metadata == null || metadata.getImage() == null) {
            logger.info("->ACQUIRED:Image=null");
            return;
        }

        pageCounter++;

        processImage(metadata.getImage());

    }

    @Override
    public void acquiredPdf(BufferedImage ti, int count) {
        //do nothing
    }

    @Override
    public void processImage(BufferedImage img) {

        if (img == null) {
            return;
        }


        // Blank pages are dropped before any further work, so nothing is sent for them.
        boolean isBlank = CheckBlankPage.isBlank(img);

        if (isBlank) {
            return;
        }

        img = ImageUtils.resize(img, 2200);

        // Recognition runs on the resized image; a null result leaves the metadata without a
        // barcode.
        String barcode = isBlank ? null : BarcodeRecognize.recognize(img, 1);

        BarcodeMetadata bm = new BarcodeMetadata();
        bm.setIsblank(isBlank + "");
        if (barcode != null) bm.setBarcode(barcode);

        try {
            // If compression throws, the warning is logged and the uncompressed resized image is
            // sent instead.
            img=ImageUtils.getCompressedJpeg(img,0.3f);
        } catch (IOException e) {
            logger.warning(e.getMessage());
        }

        ScannerMain.server.sendImage(img, bm);



    }

    @Override
    public void stateChange(Type type, ScannerIOMetadata m) {
        // TWAIN state 4 -> 3: the source has been closed
        if(m.getLastState()== 4 && m.getState()== 3){
            logger.info("Here must be finish invoke");
            // The numeric code 1001 and the text SCAN_FINISHED go out together.
            ScannerMain.server.sendStatus(ScanStatus.SCAN_FINISHED.getCode(), ScanStatus.SCAN_FINISHED.name());
        }
    }

    @Override
    public void exception(Type type, ScannerIOMetadata m) {
        logger.info(m.getException().toString());
        TwainIOMetadata tim=(TwainIOMetadata)m;
        // The cast relies on the event coming from a TWAIN source; the error text is prefixed with
        // that source's product name.
        ScannerMain.server.sendStatus(ScanStatus.SCAN_ERROR.getCode(),tim.getSource().getProductName()+": "+tim.getException().getMessage());
        ScannerMain.server.scanFinished();
    }



}
