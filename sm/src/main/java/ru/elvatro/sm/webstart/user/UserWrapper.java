/*
 * Reads the current user's login name and, through the Windows Secur32 GetUserNameEx call, the
 * display name. Both are read once, when the class is initialized, kept in constants and printed
 * to standard output.
 */
package ru.elvatro.sm.webstart.user;

import com.sun.jna.platform.win32.Secur32;
import com.sun.jna.ptr.IntByReference;

public class UserWrapper {

    public static final String USER_NAME;

    public static final String USER_FIO;


    static {

        USER_NAME = System.getProperty("user.name");

        String fio = "";

        try {
            char[] username = new char[250];
            // The buffer holds at most 250 chars; unused chars stay '\0' and are removed by trim
            // below.
            Secur32.INSTANCE.GetUserNameEx(Secur32.EXTENDED_NAME_FORMAT.NameDisplay, username, new IntByReference(username.length));
            fio = new String(username);
        } catch (Exception e) {
            e.printStackTrace();
        }

        USER_FIO = fio == null? "?": fio.trim();

        System.out.println("USER_NAME=" + USER_NAME + "; USER_FIO=" + USER_FIO);
    }
}
