/*
 * Stand-in for the TWAIN scanner library (uk.co.mmscomputing), which no registry serves and which
 * drives a device: only the members that the program calls. See the README.
 */
package uk.co.mmscomputing.device.scanner;

import java.util.ArrayList;
import java.util.List;

/**
 * A scanner sends its events, with its one metadata object, to every listener added.
 */
public abstract class Scanner {

    private final List<ScannerListener> listeners = new ArrayList<>();
    protected ScannerIOMetadata metadata;
    protected boolean busy = false;

    public void addListener(ScannerListener listener) {
        listeners.add(listener);
    }

    public void fireListenerUpdate(ScannerIOMetadata.Type type) {
        for (ScannerListener listener : listeners) {
            listener.update(type, metadata);
        }
    }

    public boolean isBusy() {
        return busy;
    }

    public abstract void select() throws ScannerIOException;

    public abstract void acquire() throws ScannerIOException;
}
