/*
 * Stand-in for the TWAIN scanner library (uk.co.mmscomputing), which no registry serves and which
 * drives a device: only the members that the program calls. See the README.
 */
package uk.co.mmscomputing.device.twain;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import javax.imageio.ImageIO;

import uk.co.mmscomputing.device.scanner.Scanner;
import uk.co.mmscomputing.device.scanner.ScannerIOMetadata;

/**
 * The scanners are the sub-folders of the folder named by the environment variable SCANNERS_DIR;
 * a folder's name is the scanner's name and its .jpg files are its pages.
 */
public class TwainScanner extends Scanner {

    private final File folder;

    private TwainScanner(File folder) {
        this.folder = folder;
        metadata = new TwainIOMetadata(new TwainSource(folder.getName()));
        metadata.setState(3);
    }

    /**
     * The first scanner in name order, or null when there is none.
     */
    public static Scanner getDevice() {
        String dir = System.getenv("SCANNERS_DIR");
        File[] folders = dir == null ? null : new File(dir).listFiles(File::isDirectory);
        if (folders == null || folders.length == 0) {
            return null;
        }
        Arrays.sort(folders);
        return new TwainScanner(folders[0]);
    }

    /**
     * There is only the one source, so there is nothing to choose.
     */
    @Override
    public void select() {
    }

    /**
     * Sends NEGOTIATE, then ACQUIRED for each page in name order, then the change from state 4 to
     * state 3. A page that cannot be read sends EXCEPTION and ends the scan.
     */
    @Override
    public void acquire() {
        busy = true;
        try {
            metadata.setState(4);
            fireListenerUpdate(ScannerIOMetadata.NEGOTIATE);
            File[] pages = folder.listFiles((dir, name) -> name.toLowerCase().endsWith(".jpg"));
            Arrays.sort(pages);
            for (File page : pages) {
                metadata.setInfo(page.getName());
                try {
                    BufferedImage image = ImageIO.read(page);
                    if (image == null) {
                        throw new IOException("Cannot read " + page.getName());
                    }
                    metadata.setImage(image);
                } catch (IOException e) {
                    metadata.setException(e);
                    fireListenerUpdate(ScannerIOMetadata.EXCEPTION);
                    metadata.setState(3);
                    return;
                }
                fireListenerUpdate(ScannerIOMetadata.ACQUIRED);
                metadata.setImage(null);
            }
            metadata.setInfo("");
            metadata.setState(3);
            fireListenerUpdate(ScannerIOMetadata.STATECHANGE);
        } finally {
            busy = false;
        }
    }
}
