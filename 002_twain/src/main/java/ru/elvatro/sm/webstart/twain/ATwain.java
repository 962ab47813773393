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
 * Библиотека для работы со сканером по Twain протоколу
 *
 */

public class ATwain implements Library {

    private final Logger logger = Logger.getLogger(ATwain.class.getName());

    /**
     * нативный метод получения списка устройств Twain
     */
    private static native String ngetTwainDevices();

    private static String tmpFileName = null;
    private static String TEMP_FILE_NAME = "btwain.tmp";
    private static String EXE_NAME = "btwain";

    public String[] _getTwainDevices() {
        // Device names come back as one string joined by "%;%".
        String strDevices = ngetTwainDevices();
        String[] devices = strDevices.split("%;%");
        return devices;

    }

    /**
     * Метод получении списка устройств Twain через нативную библиотеку
     */
    public String[] getTwainDevices2() {
        JarLib.load(ATwain.class, "atwain");
        String[] list = _getTwainDevices();
        return list;
    }

    /**
     * Метод получении списка устройств Twain через программу btwain
     */
    public synchronized String[] getTwainDevices()  {
        logger.info("getTwainDevices...");
        String result = execBTwain("");
        String[] list = result.split("%;%");
        logger.info("getTwainDevices...OK");
        return list;
    }

    public synchronized String[] getDeviceCaps(int deviceId) {
        logger.info("getDeviceCaps...");
        String result = execBTwain("/CAP " + deviceId);
        String[] list = result.split("%;%");
        logger.info("getDeviceCaps...OK");

        return list;
    }

    // публичный метод для запуска сканирования
    public synchronized String[] nativeAcquire(String deviceId, boolean isFeeder) {
        logger.info("nativeAcquire...");

        // Spaces in the device id are turned into the "%;%" separator because execBTwain splits
        // its parameter string on single spaces, so an id with spaces would otherwise become
        // several arguments.
        while (deviceId.indexOf(" ") >= 0) {
            deviceId = deviceId.replace(" ", "%;%");
        }

        String result = execBTwain("/SCN " + deviceId+(isFeeder?" 1":" 0"));
        try {
            // The relative path resolves against the JVM working directory, so btwain must write
            // its result file there; when no file appears, null is returned instead of an empty
            // array.
            Path path = Paths.get(TEMP_FILE_NAME);
            if (!Files.exists(path)) {
                return null; //нет изображений
            }
            byte[] data = Files.readAllBytes(path);
            result = new String(data);
            Files.deleteIfExists(path);
        } catch (IOException e) {
            e.printStackTrace();
            result = "";
        }
        

        // Scanned pages in the file are joined by this marker; empty pieces (a leading or trailing
        // marker, an empty file or a read failure) are dropped below.
        String[] list =  result.split("@@@@@-----@@@@@");
        List<String> out = new ArrayList<String>();
        for(String s:list) {
            if(s!=null && s.length()>0) {
                out.add(s);
            }
        }

        logger.info("nativeAcquire...OK");
        return out.toArray(new String[out.size()]);
       
    }
    
    
    
    /**
     * Запуск программы btwain с указанными параметрами
     */
    public synchronized String execBTwain(String params) {
        logger.info("execBTwain..."+params);
        String cmdname = this.EXE_NAME;
        String cmdpath = "/resources/" + cmdname;
        try {

            URL url = getClass().getResource(cmdpath);
            logger.info("execBTwain.Running... " + url.toString());
            // Unzip the executable to a temporary file
            File dir = new File(System.getProperty("java.io.tmpdir"), "skd");
            dir.mkdirs();

            // The extracted executable is reused across calls through a static path and is only
            // extracted again when it was never extracted or the file has since disappeared.
            File tmp = tmpFileName == null ? null : new File(tmpFileName);
            if (tmpFileName == null || !tmp.exists()) {
                tmp = File.createTempFile("skd",cmdname , dir);
                tmpFileName = tmp.getAbsolutePath();

                JarLib.extract(tmp, url);

                tmp.deleteOnExit();
            }

            List<String> parms = new ArrayList<String>();

            parms.add(tmp.getAbsolutePath());

            if (params != null) {
                // Consecutive spaces produce empty arguments, and an empty params string still
                // adds one empty argument after the executable path.
                parms.addAll(Arrays.asList(params.split(" ")));
            }

            String[] cmd = new String[parms.size()];
            for (int i = 0; i < parms.size(); i++) {
                cmd[i] = parms.get(i);
            }

            String cmdOutput = getProcessOutput(cmd);

            // Output that mentions WIA and is under 4096 chars has the feeder capability forced to
            // 1 before it is returned.
            if(cmdOutput.length()<4096 && cmdOutput.toLowerCase().contains("wia")) {
                cmdOutput = cmdOutput.replace("CAP_FEEDERENABLED=0", "CAP_FEEDERENABLED=1");
            }

            logger.info("execBTwain.out:"+(cmdOutput.length()>4096?"Big file": cmdOutput));

            return cmdOutput;
        } catch (Exception e) {
            e.printStackTrace();
            // Failures are not thrown; the exception message is returned in place of the program
            // output, so callers split it like normal output and may get a null message.
            return e.getMessage();
        }
    }

    /**
     * Получение вывода программы
     */
    public String getProcessOutput(String[] cmd) throws IOException, InterruptedException {
        ProcessBuilder processBuilder = new ProcessBuilder(cmd);
        // Merging stderr into stdout lets a single reader drain the process, so it cannot block on
        // a full error pipe; error text ends up in the result.
        processBuilder.redirectErrorStream(true);

        Process process = processBuilder.start();

        StringBuilder processOutput = new StringBuilder();

        try (BufferedReader processOutputReader
                     = new BufferedReader(new InputStreamReader(process.getInputStream()));) {
            String readLine;

            while ((readLine = processOutputReader.readLine()) != null) {
                processOutput.append(readLine + System.lineSeparator());
            }

            // waitFor runs only after stdout reaches end of stream, and the exit code is not
            // checked.
            process.waitFor();
        }
        logger.info("processOutput.length: " + processOutput.length());
        // Trimming removes the line separator added after the last line.
        return processOutput.toString().trim();
    }

    // /test
    public static void main(String[] args) {
        ATwain aTwain = new ATwain();

        String[] list = aTwain.getTwainDevices();
        System.out.println("getTwainDevices:" + Arrays.toString(list));

        list = aTwain.getDeviceCaps(0);
        System.out.println("getDeviceCaps: " + Arrays.toString(list));

    }
}
