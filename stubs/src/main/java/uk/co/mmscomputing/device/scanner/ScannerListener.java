/*
 * Stand-in for the TWAIN scanner library (uk.co.mmscomputing), which no registry serves and which
 * drives a device: only the members that the program calls. See the README.
 */
package uk.co.mmscomputing.device.scanner;

public interface ScannerListener {
    void update(ScannerIOMetadata.Type type, ScannerIOMetadata metadata);
}
