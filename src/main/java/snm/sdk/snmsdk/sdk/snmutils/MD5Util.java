package snm.sdk.snmsdk.sdk.snmutils;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {
    /**
     * Returns the lowercase hex of the MD5 digest of the string's bytes in the platform default
     * charset. Returns null for null or empty input.
     */
    public static String encode2hex(String str) {
        if (!TextUtils.isEmpty(str)) {
            byte[] data = encode2bytes(str);
            StringBuffer sb = new StringBuffer();
            int len = data.length;
            for (int i = 0; i < len; i++) {
                String hex = Integer.toHexString(data[i] & 0xFF);
                // Pads single-digit bytes, so 0x0A becomes "0a" and every byte gives two
                // characters.
                if (hex.length() == 1) {
                    sb.append('0');
                }
                sb.append(hex);
            }
            return sb.toString();
        }
        return null;
    }

    private static byte[] encode2bytes(String str) {
        byte[] data = null;
        try {
            data = MessageDigest.getInstance("MD5").digest(str.getBytes());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return data;
    }

    public static boolean validate(String source, String target) {
        String temp = encode2hex(source);
        // target must be non-null. Empty or null source makes temp null, so the result is false.
        return target.equals(temp);
    }
}
