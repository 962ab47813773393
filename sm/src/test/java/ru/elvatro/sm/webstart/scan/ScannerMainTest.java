/*
 * Checks that starting the program shows the window, sets up a device with a scanner and greets
 * clients, and that an unknown action gets an error that echoes the request's uuid.
 */
package ru.elvatro.sm.webstart.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

import ru.elvatro.sm.Agent;
import ru.elvatro.sm.webstart.scan.holder.ScannerHolder;

public class ScannerMainTest {

    @Test
    public void startsWindowDeviceAndServer() throws Exception {
        try (Agent agent = Agent.open()) {
            assertEquals("Welcome to the server!", agent.welcome);
            assertTrue(ScannerHolder.getInstance().getMainForm().isVisible());
            // The device and its scanner are set up by the start itself, before any action is
            // sent.
            assertNotNull(ScannerHolder.getInstance().getDevice().getScanner());
        }
    }

    @Test
    public void unknownActionIsAnError() throws Exception {
        try (Agent agent = Agent.open()) {
            JSONObject reply = agent.ask("Foo", new JSONObject());
            assertTrue(reply.getString("error").contains("Unknown action: Foo"));
            // The reply carries the uuid sent with the request, "42".
            assertEquals("42", reply.getString("uuid"));
        }
    }
}
