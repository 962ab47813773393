/*
 * Stand-in for the TWAIN scanner library (uk.co.mmscomputing), which no registry serves and which
 * drives a device: only the members that the program calls. See the README.
 */
package uk.co.mmscomputing.device.twain;

/**
 * Values from the TWAIN specification for the names that the program uses.
 */
public interface TwainConstants {
    int DG_IMAGE = 0x0002;

    int DAT_IMAGELAYOUT = 0x0102;

    int MSG_GET = 0x0001;
    int MSG_SET = 0x0006;

    int CAP_FEEDERENABLED = 0x1002;
    int CAP_AUTOFEED = 0x1007;
    int CAP_DUPLEX = 0x1012;
    int CAP_DUPLEXENABLED = 0x1013;
    int ICAP_PIXELTYPE = 0x0101;
    int ICAP_XRESOLUTION = 0x1118;

    int TWPT_GRAY = 1;
}
