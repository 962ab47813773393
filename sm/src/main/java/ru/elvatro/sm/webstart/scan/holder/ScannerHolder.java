/*
 * Process-wide registry, created on the first getInstance call, sharing the active
 * ScannerInterface and the main ScanningForm between classes. ScannerHandler.negotiate reads the
 * feeder flag from the device stored here, so setDevice should run before scanning.
 */
package ru.elvatro.sm.webstart.scan.holder;

import ru.elvatro.sm.webstart.scan.ScanningForm;
import ru.elvatro.sm.webstart.scan.device.ScannerInterface;

public class ScannerHolder {
    private static ScannerHolder instance = null;

    private ScannerInterface device;
    private ScanningForm mainForm;
    private ScannerHolder() {
    }

    public static ScannerHolder getInstance() {
        if (instance==null)
            instance = new ScannerHolder();
        return instance;
    }

    public ScannerInterface getDevice() {
        return device;
    }

    public void setDevice(ScannerInterface device) {
        this.device = device;
    }

    public ScanningForm getMainForm() {
        return mainForm;
    }

    public void setMainForm(ScanningForm mainForm) {
        this.mainForm = mainForm;
    }
}
