/*
 * Calls the device's getScan directly rather than through the socket, and checks that the result
 * goes to the page that last asked for a scan. A good folder yields the barcode page, and an
 * unreadable file yields status 1002.
 */
package ru.elvatro.sm.webstart.scan.device;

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

public class ScannerInterfaceTest {

    /**
     * Makes the page the client that last asked for a scan, with an upload of one blank page.
     */
    private Agent lastToAskForScan() throws Exception {
        // A scan of one blank uploaded page gives status 1001 with no image, and it makes this
        // client the last one to ask for a scan.
        Agent agent = Agent.open();
        ScannerHolder.getInstance().getMainForm().setUploadedImages(new ArrayList<>(Arrays.asList(Agent.whitePage())));
        agent.request("PerformScan", new JSONObject().put("feeder", "false"));
        agent.scan(1001);
        return agent;
    }

    @Test
    public void scansPagesOfFirstScanner() throws Exception {
        try (Agent agent = lastToAskForScan()) {
            // Scans the Canon folder, the first scanner, without a socket request; only the
            // barcode page comes back.
            ScannerHolder.getInstance().getDevice().getScan();
            List<String> received = agent.scan(1001);
            assertEquals(1, received.size());
            assertEquals(Agent.BARCODE, Agent.imageMetadata(received.get(0)).getString("barcode"));
        }
    }

    @Test
    public void unreadablePageIsScanError() throws Exception {
        File unreadable = new File(Agent.CANON, "0-unreadable.jpg");
        try (Agent agent = lastToAskForScan()) {
            Files.writeString(unreadable.toPath(), "not an image");
            ScannerHolder.getInstance().getDevice().getScan();
            // An unreadable page gives status 1002 with no messages before it.
            assertTrue(agent.scan(1002).isEmpty());
        } finally {
            // Removed in finally so the Canon folder keeps only its two good pages.
            unreadable.delete();
        }
    }
}
