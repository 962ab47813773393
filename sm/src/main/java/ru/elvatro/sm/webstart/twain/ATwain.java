/*
 * Lists TWAIN devices, reads a device's capabilities and runs scans by starting a bundled helper
 * executable and parsing the text it prints. execBTwain extracts the helper from a classpath
 * resource into a temp directory and caches its path in a static field, so every instance reuses
 * one copy. getTwainDevices, getDeviceCaps and nativeAcquire each pass the helper their own
 * arguments and split its output on fixed separators. getTwainDevices2 takes a second route: it
 * loads a native library and calls ngetTwainDevices directly.
 */
package ru.elvatro.sm.webstart.twain;

import com.sun.jna.Library;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

import ru.elvatro.sm.webstart.util.JarLib;

/**
 * Use TWAIN API library
 *
 */
public class ATwain implements Library {

    private final Logger logger = Logger.getLogger(ATwain.class.getName());
    /**
     * Absolute path of the extracted helper. It is static, so every instance reuses the same copy,
     * and it is replaced only when the cached file no longer exists.
     */
    private static String tmpFileName = null;
    /**
     * Relative name of the file nativeAcquire reads the scan result from; it resolves against the
     * process working directory.
     */
    private static String TEMP_FILE_NAME = "btwain.tmp";
    private static String EXE_NAME = "btwain";

    /**
     * Calls the external library
     *
     * @return info about TWAIN-drivers
     */
    private static native String ngetTwainDevices();

    public String[] _getTwainDevices() {
        String strDevices = ngetTwainDevices();
        // The native result packs all entries into one string separated by "%;%": "A%;%B" gives
        // ["A", "B"].
        String[] devices = strDevices.split("%;%");
        return devices;
    }

    public String[] getTwainDevices2() {
        // The native library must be loaded before _getTwainDevices calls the native method.
        JarLib.load(ATwain.class, "atwain");
        String[] list = _getTwainDevices();
        return list;
    }

    /**
     * Returns info about TWAIN-drivers
     *
     * @return info about TWAIN-drivers
     */
    public synchronized String[] getTwainDevices() {
        logger.info("getTwainDevices...");
       // An empty parameter string still splits into one empty argument, so the helper runs as
       // [path, ""].
       String result = execBTwain("");
       String[] list = result.split("%;%");
       logger.info("getTwainDevices...OK");
       return list;
    }

    public synchronized String[] getDeviceCaps(int deviceId) {
        logger.info("getDeviceCaps...");
        // Runs the helper as [path, "/CAP", id]; the capability list comes back separated by
        // "%;%", like the device list.
        String result = execBTwain("/CAP "+deviceId);
        String[] list = result.split("%;%");
        logger.info("getDeviceCaps...OK");
        return list;
    }

    public synchronized String[] nativeAcquire(String deviceId, boolean isFeeder) {
        logger.info("nativeAcquire...");
        // execBTwain splits its parameters on spaces, so spaces in the id become "%;%" to keep the
        // id one argument: "0 1" gives "/SCN 0%;%1 1", which becomes the arguments ["/SCN",
        // "0%;%1", "1"].
        while (deviceId.indexOf(" ")>=0) {
            deviceId = deviceId.replace(" ", "%;%");
        }
        String result =  execBTwain("/SCN "+deviceId+ (isFeeder?" 1":" 0"));

        try {
            Path path = Paths.get(TEMP_FILE_NAME);
            // With no result file the method returns null rather than an empty array. A read
            // failure gives an empty array instead, because "" splits to [""] and that piece is
            // filtered out.
            if (!Files.exists(path)) {
                return null;
            }
            result =  new String(Files.readAllBytes(path));
            Files.deleteIfExists(path);
        } catch (IOException e) {
            e.printStackTrace();
            result="";
        }

        String[] list =  result.split("@@@@@-----@@@@@");
        List<String> out = new ArrayList<>();
        // Pieces left empty by leading, trailing or adjacent separators are dropped: "A",
        // separator, separator, "B" gives ["A", "B"].
        for (String s: list) {
            if (s!=null && s.length()>0) {
                out.add(s);
            }
        }
        logger.info("nativeAcquire...OK");
        return out.toArray(new String[out.size()]);
    }


    /**
     * Calls the external program
     *
     * @param params arguments separated by spaces
     * @return TWAIN-info
     * @throws IllegalStateException when the helper cannot be extracted, started or read
     */
    public synchronized String execBTwain(String params) {
        logger.info("execBTwain..."+params);
        String cmdname = EXE_NAME;
        String cmdpath = "/resources/" + cmdname;
        try {
            // A missing resource makes url null; the resulting NullPointerException is caught
            // below and thrown on to the caller.
            URL url = getClass().getResource(cmdpath);
            logger.info("execBTwain.Running... " + url.toString());
            File dir = new File(System.getProperty("java.io.tmpdir"), "skd");
            dir.mkdirs();

            File tmp = tmpFileName == null ? null : new File(tmpFileName);
            // Extracts again when no copy exists yet or the cached file was deleted. deleteOnExit
            // removes the copy when the JVM exits.
            if (tmpFileName == null || !tmp.exists()) {
                tmp = File.createTempFile("skd", cmdname, dir);
                tmpFileName = tmp.getAbsolutePath();
                JarLib.extract(tmp, url);
                tmp.deleteOnExit();
            }

            List<String> parms = new ArrayList<String>();
            parms.add(tmp.getAbsolutePath());
            if (params != null) {
                parms.addAll(Arrays.asList(params.split(" ")));
            }

            String[] cmd = new String[parms.size()];
            for (int i = 0; i < parms.size(); i++) {
                cmd[i] = parms.get(i);
            }
            String cmdOutput = this.getProcessOutput(cmd);

            // Only outputs shorter than 4096 chars that contain "wia" in any letter case are
            // rewritten. Longer outputs pass through unchanged and are logged only as "Big file".
            if (cmdOutput.length()<4096 && cmdOutput.toLowerCase().contains("wia")) {
                // WIA devices: report the feeder as enabled
                cmdOutput = cmdOutput.replace("CAP_FEEDERENABLED=0", "CAP_FEEDERENABLED=1");
            }

            logger.info("execBTwain.out:" + (cmdOutput.length() > 4096 ? "Big file" : cmdOutput));

            return cmdOutput;

        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
    }

    public String getProcessOutput(String[] cmd) throws IOException, InterruptedException {

        ProcessBuilder processBuilder = new ProcessBuilder(cmd);

        // Merging stderr into stdout lets a single reader take everything the helper prints.
        processBuilder.redirectErrorStream(true);
        Process process = processBuilder.start();

        StringBuilder processOutput = new StringBuilder();

        try (BufferedReader processOutputReader
                     = new BufferedReader(new InputStreamReader(process.getInputStream()));) {

            String readLine;
            // Reads to end of stream before waiting for exit. Lines are rejoined with the platform
            // separator and the whole text is trimmed, so no trailing newline remains.
            while ((readLine = processOutputReader.readLine()) != null) {
                processOutput.append(readLine + System.lineSeparator());
            }

            process.waitFor();
        }
        logger.info("processOutput.length: " + processOutput.length());
        return processOutput.toString().trim();
    }


    /**
     * Manual check that prints the device list and the capabilities of device 0.
     */
    public static void main(String[] arg) {
        ATwain aTwain = new ATwain();
        String[] list = aTwain.getTwainDevices();
        System.out.println("getTwainDevices:" + Arrays.toString(list));
        list = aTwain.getDeviceCaps(0);
        System.out.println("getDeviceCaps: " + Arrays.toString(list));

    }
}
