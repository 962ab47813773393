/*
 * Checks that PerformScan over the socket returns only the non-blank page, with its decoded
 * barcode, whether the pages come from an upload in the window or from the selected scanner
 * folder. It also checks that unreadable files in that folder are skipped.
 */
package ru.elvatro.sm.scanapp.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

import ru.elvatro.sm.Agent;
import ru.elvatro.sm.webstart.scan.holder.ScannerHolder;

public class PerformScanActionTest {

    private static int imageCacheFiles() {
        // Counts entries in the temp directory whose names start with imageio, so that image
        // compression can be checked for leaving cache files.
        return new File(System.getProperty("java.io.tmpdir")).list((dir, name) -> name.startsWith("imageio")).length;
    }

    /**
     * The reply, then the one page that is not blank with its barcode, then SCAN_FINISHED; the
     * compression leaves no ImageIO cache file behind.
     */
    private void assertScanned(Agent agent) throws Exception {
        // Only the count after the scan is compared with the count before it, so leftovers from
        // earlier runs do not fail the test.
        int cached = imageCacheFiles();
        agent.request("PerformScan", new JSONObject().put("feeder", "false"));
        List<String> received = agent.scan(1001);
        // Two messages: the reply with status "true" and one image. The blank page yields none.
        assertEquals(2, received.size());
        assertEquals("true", new JSONObject(received.get(0)).getString("status"));
        assertEquals(Agent.BARCODE, Agent.imageMetadata(received.get(1)).getString("barcode"));
        assertTrue(imageCacheFiles() <= cached);
    }

    @Test
    public void scansUploadedPages() throws Exception {
        try (Agent agent = Agent.open()) {
            // A mutable list is passed, since the form may later clear what it holds.
            ScannerHolder.getInstance().getMainForm().setUploadedImages(new ArrayList<>(Arrays.asList(Agent.whitePage(), Agent.barcodePage())));
            assertScanned(agent);
        }
    }

    @Test
    public void scansSelectedScannerThroughHelper() throws Exception {
        try (Agent agent = Agent.open()) {
            // An empty upload list sends the scan to the selected scanner rather than to uploaded
            // pages.
            ScannerHolder.getInstance().getMainForm().setUploadedImages(new ArrayList<>());
            assertTrue(agent.ask("SelectScanner", new JSONObject().put("scannerName", Agent.CANON.getName())).getBoolean("status"));
            assertScanned(agent);
        }
    }

    /**
     * Pages that do not decode, or decode to no image, are passed over and the scan still
     * finishes.
     */
    @Test
    public void helperScanFinishesPastUnreadablePages() throws Exception {
        // The names begin with 0- and sit beside the two good pages in the shared Canon folder.
        File unreadable = new File(Agent.CANON, "0-text.jpg");
        File truncated = new File(Agent.CANON, "0-truncated.jpg");
        try (Agent agent = Agent.open()) {
            Files.writeString(unreadable.toPath(), "not an image");
            Files.write(truncated.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 0, 16, 'J', 'F', 'I', 'F'});
            ScannerHolder.getInstance().getMainForm().setUploadedImages(new ArrayList<>());
            assertTrue(agent.ask("SelectScanner", new JSONObject().put("scannerName", Agent.CANON.getName())).getBoolean("status"));
            assertScanned(agent);
        } finally {
            unreadable.delete();
            truncated.delete();
        }
    }
}
