/*
 * Stand-in for the TWAIN scanner library (uk.co.mmscomputing), which no registry serves and which
 * drives a device: only the members that the program calls. See the README.
 */
package uk.co.mmscomputing.device.scanner;

import java.io.IOException;

public class ScannerIOException extends IOException {

    private static final long serialVersionUID = 1L;

    public ScannerIOException(String message) {
        super(message);
    }
}
