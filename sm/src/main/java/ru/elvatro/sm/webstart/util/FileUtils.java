package ru.elvatro.sm.webstart.util;

import java.io.File;

public class FileUtils {

    /**
     * The extension of the file's name without the dot, or an empty string when there is none.
     */
    public static String getFileExtension(File file) {
        String name = file.getName();
        // Uses the last dot: "a.tar.gz" gives "gz" and ".profile" gives "profile".
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }
}
