package ru.elvatro.sm.webstart.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Extracts programs and native libraries from the jar's resources so that they can be run or
 * loaded.
 */
public class JarLib {

    /**
     * Copies the resource at the URL into the file and makes it runnable.
     */
    public static void extract(File file, URL url) throws IOException {
        try (InputStream in = url.openStream()) {
            // REPLACE_EXISTING is required because load passes a file that createTempFile has
            // already created.
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        file.setExecutable(true);
    }

    /**
     * Extracts the named native library from the class's /resources/ and loads it.
     */
    public static void load(Class<?> clazz, String name) {
        String fileName = System.mapLibraryName(name);
        URL url = clazz.getResource("/resources/" + fileName);
        try {
            File dir = new File(System.getProperty("java.io.tmpdir"), "skd");
            dir.mkdirs();
            // The name needs at least three characters; the mapped name as suffix keeps the
            // platform's extension at the end.
            File lib = File.createTempFile(name, fileName, dir);
            lib.deleteOnExit();
            extract(lib, url);
            System.load(lib.getAbsolutePath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
