/*
 * Tests the scanner-list, capability and selection actions against the two fake scanner folders.
 * It also checks that a btwain helper that cannot be executed comes back as an error reply.
 */
package ru.elvatro.sm.scanapp.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;

import ru.elvatro.sm.Agent;

public class ScannerActionsTest {

    @Test
    public void listsScanners() throws Exception {
        try (Agent agent = Agent.open()) {
            // Names come in a single string, each followed by ';', Canon then Xerox.
            assertEquals("Canon CanoScan LiDE;Xerox WIA DocuMate;", agent.ask("GetScannerList", null).getString("list"));
        }
    }

    @Test
    public void givesScannerCapsWithWiaFeeder() throws Exception {
        try (Agent agent = Agent.open()) {
            // deviceId is a string index into the listed order: "0" is Canon and "1" is Xerox. A
            // request with no deviceId gets an error reply.
            assertEquals("CAP_FEEDERENABLED=0;ICAP_XRESOLUTION=600;",
                    agent.ask("GetScannerInfo", new JSONObject().put("deviceId", "0")).getString("list"));
            assertEquals("DRIVER=WIA;CAP_FEEDERENABLED=1;",
                    agent.ask("GetScannerInfo", new JSONObject().put("deviceId", "1")).getString("list"));
            assertTrue(agent.ask("GetScannerInfo", new JSONObject()).has("error"));
        }
    }

    @Test
    public void helperThatCannotStartIsAnError() throws Exception {
        try (Agent agent = Agent.open()) {
            agent.ask("GetScannerList", null);
            // After one listing, the files in the skd temp folder whose names end in btwain are
            // taken to be the helper copies.
            File[] helpers = new File(System.getProperty("java.io.tmpdir"), "skd").listFiles((dir, name) -> name.endsWith("btwain"));
            try {
                for (File helper : helpers) {
                    // With false as the second argument, execute permission is removed for
                    // everyone. The finally block puts it back so later tests in this JVM can run
                    // the helper.
                    helper.setExecutable(false, false);
                }
                assertTrue(agent.ask("GetScannerList", null).getString("error").contains("btwain"));
            } finally {
                for (File helper : helpers) {
                    helper.setExecutable(true);
                }
            }
        }
    }

    @Test
    public void selectsScanner() throws Exception {
        try (Agent agent = Agent.open()) {
            JSONObject reply = agent.ask("SelectScanner", new JSONObject().put("scannerName", "Canon CanoScan LiDE"));
            assertEquals("Canon CanoScan LiDE", reply.getString("name"));
            assertTrue(reply.getBoolean("status"));
        }
    }
}
