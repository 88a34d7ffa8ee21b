/*
 * Reads the eth0 address file once and returns its trimmed text, an empty string when nothing was
 * read, or the fixed fallback when opening or reading threw.
 */
package snm.sdk.snmsdk.sdk.snmutils;

import java.io.FileInputStream;

public class SystemInfoUtil {
    public static String getLocalMacAddr() {
        String addr = null;

        try {
            FileInputStream macFis = new FileInputStream("sys/class/net/eth0/address");
            byte[] buffer = new byte[8192];
            // A single read of up to 8192 bytes; a result of 0 or -1 leaves addr null.
            int byteCount = macFis.read(buffer);
            if (byteCount > 0) {
                addr = new String(buffer, 0, byteCount, "utf-8");
            }

            if (addr == null) {
                addr = "";
                macFis.close();
                return addr;
            }
            macFis.close();
        } catch (Exception ioe) {
            ioe.printStackTrace();

        }

        // addr can only be null here if an exception was thrown.
        if (addr == null) {
            return "00:00:00:00:00:00";
        }
        // Trimming removes surrounding whitespace such as a trailing line break.
        return addr.trim();
    }
}
