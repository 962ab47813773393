package ru.elvatro.sm.webstart.scan;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.logging.FileHandler;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import ru.elvatro.sm.scanapp.socket.ScanWssServer;
import ru.elvatro.sm.webstart.scan.holder.ScannerHolder;

/**
 * Starts the WebSocket server for the web page and the scanning window.
 */
public class ScannerMain {

    public static ScanWssServer server = null;

    /**
     * The order matters. Logging comes first so startup messages are captured, then the server is
     * assigned to the static field before the form exists, and the form is created last.
     */
    public static void main(String[] args) throws IOException {
        // The log goes to the skd folder that the tray's "Журналы" menu lists.
        File dir = new File(System.getProperty("java.io.tmpdir"), "skd");
        dir.mkdirs();
        // %u is FileHandler's unique number, so a second running instance writes scanner1.log
        // instead of sharing scanner0.log. The file is not opened for appending, so each start
        // overwrites it.
        FileHandler logFile = new FileHandler(new File(dir, "scanner%u.log").getPath());
        logFile.setFormatter(new SimpleFormatter());
        Logger.getLogger("").addHandler(logFile);

        // The server listens only on localhost port 8887, and the page must connect to that
        // address.
        server = new ScanWssServer(new InetSocketAddress("localhost", 8887));
        // start() runs the server on its own thread, so main goes on to build the form.
        server.start();

        ScanningForm form = new ScanningForm();
        ScannerHolder.getInstance().setMainForm(form);
        form.showForm();
    }
}
