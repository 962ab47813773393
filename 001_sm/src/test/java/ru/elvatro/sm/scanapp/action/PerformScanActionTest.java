package ru.elvatro.sm.scanapp.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

import ru.elvatro.sm.Agent;
import ru.elvatro.sm.webstart.scan.holder.ScannerHolder;

public class PerformScanActionTest {

    /**
     * The reply, then the one page that is not blank with its barcode, then SCAN_FINISHED.
     */
    private void assertScanned(Agent agent) throws Exception {
        agent.request("PerformScan", new JSONObject().put("feeder", "false"));
        List<String> received = agent.scan(1001);
        assertEquals(2, received.size());
        assertEquals("true", new JSONObject(received.get(0)).getString("status"));
        assertEquals(Agent.BARCODE, Agent.imageMetadata(received.get(1)).getString("barcode"));
    }

    @Test
    public void scansUploadedPages() throws Exception {
        try (Agent agent = Agent.open()) {
            ScannerHolder.getInstance().getMainForm().setUploadedImages(new ArrayList<>(Arrays.asList(Agent.whitePage(), Agent.barcodePage())));
            assertScanned(agent);
        }
    }

    @Test
    public void scansSelectedScannerThroughHelper() throws Exception {
        try (Agent agent = Agent.open()) {
            ScannerHolder.getInstance().getMainForm().setUploadedImages(new ArrayList<>());
            assertTrue(agent.ask("SelectScanner", new JSONObject().put("scannerName", Agent.CANON.getName())).getBoolean("status"));
            assertScanned(agent);
        }
    }
}
