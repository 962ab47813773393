/*
 * Writes two fake scanner folders, starts the program once in the test JVM, and talks to it over
 * localhost:8887 as the web page's client would. start prepares the folders and calls
 * ScannerMain.main behind a static flag. open connects a fresh client, retrying while the server
 * comes up, and keeps the first message. onMessage queues messages on the client's thread and next
 * takes them in order; ask and scan build on next, so each test must read replies in the order the
 * server sends them.
 */
package ru.elvatro.sm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.json.JSONObject;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.oned.Code128Writer;
import com.pusher.java_websocket.client.WebSocketClient;
import com.pusher.java_websocket.handshake.ServerHandshake;

import ru.elvatro.sm.webstart.scan.ScannerMain;

/**
 * Starts the program once for all tests, with two scanners in SCANNERS_DIR, and talks to it over
 * the socket as the web page does.
 */
public class Agent extends WebSocketClient implements AutoCloseable {

    public static final String BARCODE = "SCAN-0001";
    /**
     * If SCANNERS_DIR is unset, getenv gives null, and File then treats the folder name as a path
     * relative to the working directory.
     */
    public static final File CANON = new File(System.getenv("SCANNERS_DIR"), "Canon CanoScan LiDE");
    public static final File XEROX = new File(System.getenv("SCANNERS_DIR"), "Xerox WIA DocuMate");
    private static boolean started = false;

    private final BlockingQueue<String> messages = new LinkedBlockingQueue<>();
    public String welcome;

    private Agent() throws Exception {
        super(new URI("ws://localhost:8887"));
    }

    /**
     * ScannerMain.main builds a new server and window on every call, so the flag keeps it to one
     * run per JVM. Being synchronized, a second caller waits until the first start has finished.
     */
    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        CANON.mkdirs();
        XEROX.mkdirs();
        // The Canon folder holds a blank page and a barcode page; the scan tests expect only the
        // barcode page to come back.
        ImageIO.write(whitePage(), "jpg", new File(CANON, "1-white.jpg"));
        ImageIO.write(barcodePage(), "jpg", new File(CANON, "2-barcode.jpg"));
        Files.writeString(new File(CANON, "caps.txt").toPath(), "CAP_FEEDERENABLED=0\nICAP_XRESOLUTION=600\n");
        // The Xerox file has the feeder off under a WIA driver; ScannerActionsTest expects it to
        // be reported as CAP_FEEDERENABLED=1.
        Files.writeString(new File(XEROX, "caps.txt").toPath(), "DRIVER=WIA\nCAP_FEEDERENABLED=0\n");
        ScannerMain.main(new String[0]);
        started = true;
    }

    /**
     * A page connected to the started program, with the server's first message in welcome.
     */
    public static Agent open() throws Exception {
        start();
        // At most 51 tries with 50 sleeps of 100 ms between them, about 5 s for the server to
        // start listening, then an error.
        for (int i = 0; ; i++) {
            Agent agent = new Agent();
            if (agent.connectBlocking()) {
                // The server speaks first on a new connection; ScannerMainTest expects this text
                // to be "Welcome to the server!".
                agent.welcome = agent.next();
                return agent;
            }
            if (i == 50) {
                throw new IllegalStateException("No server on localhost:8887");
            }
            Thread.sleep(100);
        }
    }

    public static BufferedImage whitePage() {
        BufferedImage page = new BufferedImage(620, 880, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = page.createGraphics();
        // A TYPE_INT_RGB image starts all black, so the page must be painted white.
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, page.getWidth(), page.getHeight());
        g.dispose();
        return page;
    }

    public static BufferedImage barcodePage() {
        BufferedImage page = whitePage();
        Graphics2D g = page.createGraphics();
        // The 400 × 120 barcode at (110, 200) ends at x 510 and y 320, inside the 620 × 880 page.
        g.drawImage(MatrixToImageWriter.toBufferedImage(new Code128Writer().encode(BARCODE, BarcodeFormat.CODE_128, 400, 120)), 110, 200, null);
        g.dispose();
        return page;
    }

    public void request(String action, JSONObject data) {
        // The fixed uuid "42" lets tests check that replies echo it. With org.json, a null data
        // removes the key, so GetScannerList goes out with no data field.
        send(new JSONObject().put("action", action).put("uuid", "42").put("data", data).toString());
    }

    public JSONObject ask(String action, JSONObject data) throws Exception {
        request(action, data);
        // The reply is taken to be the next queued message; an earlier unread message would be
        // parsed instead.
        return new JSONObject(next());
    }

    public String next() throws InterruptedException {
        // poll gives null after 30 s with nothing sent, which fails the assertion rather than
        // hanging.
        String message = messages.poll(30, TimeUnit.SECONDS);
        assertNotNull("no message from the server", message);
        return message;
    }

    /**
     * The messages before the next MSG_STATUS, which must have the given code.
     */
    public List<String> scan(int code) throws InterruptedException {
        List<String> received = new ArrayList<>();
        String message;
        // The raw text is searched for the quoted name, so every message up to the first one
        // mentioning "MSG_STATUS" counts as output.
        while (!(message = next()).contains("\"MSG_STATUS\"")) {
            received.add(message);
        }
        assertEquals(code, new JSONObject(message).getInt("code"));
        return received;
    }

    /**
     * The metadata of an image message; the image after "@@@@" must be a readable JPEG, each
     * character of its base64 text sent as three digits.
     */
    public static JSONObject imageMetadata(String message) throws Exception {
        String[] parts = message.split("@@@@");
        StringBuilder base64 = new StringBuilder();
        // Every three digits are one character code, so "065066" becomes "AB". A length that is
        // not a multiple of three makes substring throw.
        for (int i = 0; i < parts[1].length(); i += 3) {
            base64.append((char) Integer.parseInt(parts[1].substring(i, i + 3)));
        }
        assertNotNull(ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(base64.toString()))));
        return new JSONObject(parts[0]);
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
    }

    @Override
    public void onMessage(String message) {
        // Runs on the client's thread. The unbounded queue hands messages to the test thread,
        // which blocks in next.
        messages.add(message);
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
    }

    @Override
    public void onError(Exception ex) {
        ex.printStackTrace();
    }
}
