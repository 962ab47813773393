/*
 * Stand-in for the TWAIN scanner library (uk.co.mmscomputing), which no registry serves and which
 * drives a device: only the members that the program calls. See the README.
 */
package uk.co.mmscomputing.device.twain;

import uk.co.mmscomputing.device.scanner.ScannerDevice;
import uk.co.mmscomputing.device.scanner.ScannerIOMetadata;

public class TwainIOMetadata extends ScannerIOMetadata {

    private final TwainSource source;

    public TwainIOMetadata(TwainSource source) {
        this.source = source;
    }

    public TwainSource getSource() {
        return source;
    }

    @Override
    public ScannerDevice getDevice() {
        return source;
    }
}
