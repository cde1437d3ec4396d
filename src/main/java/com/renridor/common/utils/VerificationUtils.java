/*
 * Turns strings into lowercase hexadecimal MD5 or SHA-256 digests, or into URL-safe, unpadded
 * Base64 on a single line. Every method is static and keeps no state, and both digest methods
 * return an empty string when the digest cannot be computed instead of passing the exception on.
 */
package com.renridor.common.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class VerificationUtils {
    private final static String TAG = VerificationUtils.class.getSimpleName();

    public static String computeMD5(String string) {
        String hash = "";
        try {
            MessageDigest algorithm = MessageDigest.getInstance("MD5");
            // The bytes come from the platform default charset, while computeSHA256 always encodes
            // as UTF-8, so non-ASCII input is encoded under different rules by the two methods.
            algorithm.update(string.getBytes());
            byte messageDigest[] = algorithm.digest();
            StringBuilder hexString = new StringBuilder("");
            for (byte b : messageDigest) {
                int i = b;
                // Maps the signed byte to 0..255, e.g. -1 becomes 255 and then "ff"; values below
                // 16 get a leading "0", so each byte gives two characters and the result is 32
                // characters.
                if (i < 0) i += 256;
                if (i < 16) hexString.append("0");
                hexString.append(Integer.toHexString(i));
            }
            hash = hexString.toString();
        } catch (NoSuchAlgorithmException nsae) {
            nsae.printStackTrace();
        }
        return hash;
    }

    public static String computeBase64(String string) {
        // URL_SAFE uses '-' and '_' in place of '+' and '/', NO_WRAP drops line breaks and
        // NO_PADDING drops trailing '=', so "ab" gives "YWI" instead of "YWI=".
        String str = Base64.encodeToString(string.getBytes(), Base64.URL_SAFE |
                Base64.NO_WRAP | Base64.NO_PADDING);
        return str;
    }

    /**
     * Both checked exceptions are caught inside, so callers get "" on failure rather than an
     * exception; on success the result is 64 hex characters.
     */
    public static String computeSHA256(String str) throws NoSuchAlgorithmException {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(str.getBytes("UTF-8"));
            return byte2Hex(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    private static String byte2Hex(final byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // The mask gives the unsigned value, so byte 0x0A yields "a", which is then padded to
            // "0a".
            final String temp = Integer.toHexString(0XFF & b);
            if (temp.length() == 1) {
                sb.append("0");
            }
            sb.append(temp);
        }
        return sb.toString();
    }
}
