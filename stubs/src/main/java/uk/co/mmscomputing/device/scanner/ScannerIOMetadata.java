/*
 * Stand-in for the TWAIN scanner library (uk.co.mmscomputing), which no registry serves and which
 * drives a device: only the members that the program calls. See the README.
 */
package uk.co.mmscomputing.device.scanner;

import java.awt.image.BufferedImage;

/**
 * What a scanner event carries: the state change, the acquired page or the exception.
 */
public abstract class ScannerIOMetadata {

    public static class Type {
        private final String name;

        private Type(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public static final Type NEGOTIATE = new Type("NEGOTIATE");
    public static final Type ACQUIRED = new Type("ACQUIRED");
    public static final Type STATECHANGE = new Type("STATECHANGE");
    public static final Type EXCEPTION = new Type("EXCEPTION");

    private int lastState;
    private int state;
    private String info = "";
    private BufferedImage image;
    private Exception exception;

    public abstract ScannerDevice getDevice();

    public void setState(int state) {
        this.lastState = this.state;
        this.state = state;
    }

    public int getLastState() {
        return lastState;
    }

    public int getState() {
        return state;
    }

    public String getStateStr() {
        return "State " + state;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public BufferedImage getImage() {
        return image;
    }

    public void setImage(BufferedImage image) {
        this.image = image;
    }

    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }
}
