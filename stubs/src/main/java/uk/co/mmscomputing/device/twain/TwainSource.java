/*
 * Stand-in for the TWAIN scanner library (uk.co.mmscomputing), which no registry serves and which
 * drives a device: only the members that the program calls. See the README.
 */
package uk.co.mmscomputing.device.twain;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import uk.co.mmscomputing.device.scanner.ScannerDevice;
import uk.co.mmscomputing.device.scanner.ScannerIOException;

/**
 * A source keeps the capabilities and the data (such as the image layout) set on it and gives
 * them back.
 */
public class TwainSource implements ScannerDevice {

    private final String productName;
    private final Map<Integer, Number> capabilities = new TreeMap<>();
    private final Map<String, byte[]> data = new HashMap<>();

    public TwainSource(String productName) {
        this.productName = productName;
    }

    public String getProductName() {
        return productName;
    }

    /**
     * Any capability and value is kept here; a real TWAIN source can refuse one and throw.
     */
    public void setCapability(int cap, boolean value) throws ScannerIOException {
        capabilities.put(cap, value ? 1 : 0);
    }

    public void setCapability(int cap, int value) throws ScannerIOException {
        capabilities.put(cap, value);
    }

    public void setResolution(double dpi) throws ScannerIOException {
        capabilities.put(TwainConstants.ICAP_XRESOLUTION, dpi);
    }

    public TwainCapability getCapability(int cap) throws ScannerIOException {
        Number current = capabilities.get(cap);
        if (current == null) {
            throw new ScannerIOException(productName + ": capability 0x" + Integer.toHexString(cap) + " is not set");
        }
        return new TwainCapability(cap, current);
    }

    public TwainCapability[] getCapabilities() {
        return capabilities.entrySet().stream()
                .map(e -> new TwainCapability(e.getKey(), e.getValue()))
                .toArray(TwainCapability[]::new);
    }

    /**
     * MSG_SET keeps a copy of buf for that data group and type; MSG_GET copies it back into buf,
     * leaving buf as it is when nothing was set.
     */
    public void call(int dg, int dat, int msg, byte[] buf) throws ScannerIOException {
        String key = dg + ":" + dat;
        if (msg == TwainConstants.MSG_SET) {
            data.put(key, buf.clone());
        } else if (msg == TwainConstants.MSG_GET) {
            byte[] kept = data.get(key);
            if (kept != null) {
                System.arraycopy(kept, 0, buf, 0, Math.min(kept.length, buf.length));
            }
        } else {
            throw new ScannerIOException(productName + ": message " + msg + " is not supported");
        }
    }

    /**
     * The stand-in has no dialog and no progress bar to show.
     */
    @Override
    public void setShowUserInterface(boolean show) {
    }

    @Override
    public void setShowProgressBar(boolean show) {
    }
}
