/*
 * Status codes sent to the server with their names: 1001 finished, 1002 error.
 */
package ru.elvatro.sm.webstart.scan.handler;

public enum ScanStatus {
    SCAN_FINISHED(1001),
    SCAN_ERROR(1002);

    private final int code;

    ScanStatus(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
