/*
 * Stand-in for the TWAIN scanner library (uk.co.mmscomputing), which no registry serves and which
 * drives a device: only the members that the program calls. See the README.
 */
package uk.co.mmscomputing.device.twain;

import java.lang.reflect.Field;

public class TwainCapability {

    private final int cap;
    private final Number current;

    public TwainCapability(int cap, Number current) {
        this.cap = cap;
        this.current = current;
    }

    /**
     * The constant's name in TwainConstants, or the number in hex for a capability it does not name.
     */
    public String getName() {
        for (Field field : TwainConstants.class.getFields()) {
            try {
                if (field.getName().contains("CAP_") && field.getInt(null) == cap) {
                    return field.getName();
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return "0x" + Integer.toHexString(cap);
    }

    public Number getCurrent() {
        return current;
    }

    @Override
    public String toString() {
        return String.valueOf(current);
    }
}
