/*
 * Drives the main window through synthetic mouse events. A Ctrl+Shift double-click opens the JPG
 * chooser, choosing two files uploads them with a preview, and one plain click on the preview
 * clears the upload.
 */
package ru.elvatro.sm.webstart.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.Test;

import ru.elvatro.sm.Agent;
import ru.elvatro.sm.webstart.scan.holder.ScannerHolder;
import ru.elvatro.sm.webstart.util.SwingUtils;

public class ScanningFormTest {

    /**
     * Ctrl+Shift double-click opens the JPG dialog; the chosen pages are uploaded with a preview,
     * and a click on the preview clears them.
     */
    @Test
    public void uploadsChosenJpgPages() throws Exception {
        // Only the program is needed, not a socket connection.
        Agent.start();
        ScanningForm form = ScannerHolder.getInstance().getMainForm();
        // Starts with no uploads, so the later count of 2 comes from this test alone.
        form.setUploadedImages(new ArrayList<>());
        File barcode = new File(Agent.CANON, "2-barcode.jpg");
        File white = new File(Agent.CANON, "1-white.jpg");

        JComponent pane = (JComponent) form.getContentPane();
        // invokeLater, because the modal dialog opened by the click would block invokeAndWait
        // until it closed. 192 is CTRL_DOWN_MASK (128) plus SHIFT_DOWN_MASK (64), with a click
        // count of 2.
        SwingUtilities.invokeLater(() -> pane.dispatchEvent(
                new MouseEvent(pane, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 192, 10, 10, 2, false)));
        JFileChooser chooser = null;
        // Polls up to 100 times at 100 ms, about 10 s, for a showing dialog with that title, then
        // takes the first JFileChooser inside it.
        for (int i = 0; chooser == null && i < 100; i++) {
            Thread.sleep(100);
            for (Window window : Window.getWindows()) {
                if (window.isShowing() && window instanceof JDialog && "Файл JPG".equals(((JDialog) window).getTitle())) {
                    chooser = SwingUtils.getDescendantsOfType(JFileChooser.class, window).get(0);
                }
            }
        }
        assertNotNull("no JPG dialog", chooser);
        // An effectively final copy that the lambda can capture.
        JFileChooser dialog = chooser;
        SwingUtilities.invokeAndWait(() -> {
            dialog.setSelectedFiles(new File[] {barcode, white});
            dialog.approveSelection();
        });
        // The upload lands after approval, so this waits up to about 10 s for two images.
        for (int i = 0; form.getUploadedImages().size() < 2 && i < 100; i++) {
            Thread.sleep(100);
        }
        assertEquals(2, form.getUploadedImages().size());
        assertNotNull(form.getImageUpload().getIcon());

        // invokeAndWait returns once the listener has run on the event thread, so the asserts that
        // follow need no polling.
        SwingUtilities.invokeAndWait(() -> form.getImageUpload().dispatchEvent(
                new MouseEvent(form.getImageUpload(), MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false)));
        assertEquals(0, form.getUploadedImages().size());
        assertNull(form.getImageUpload().getIcon());
    }
}
