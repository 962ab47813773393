/*
 * Stand-in for the TWAIN scanner library (uk.co.mmscomputing), which no registry serves and which
 * drives a device: only the members that the program calls. See the README.
 */
package uk.co.mmscomputing.device.scanner;

public interface ScannerDevice {
    void setShowUserInterface(boolean show) throws ScannerIOException;

    void setShowProgressBar(boolean show) throws ScannerIOException;
}
