/*
 * Hashes bytes with MD5 into lower-case hex, turning a missing MD5 provider into an unchecked
 * IllegalStateException.
 */
package com.ss.union.game.sdk.common.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtils {

    private DigestUtils() {
    }

    /**
     * Lower-case hex of the MD5 digest, always 32 characters.
     */
    public static String md5Hex(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // %02x prints a negative byte as its unsigned value, so -1 becomes "ff" and 10
                // becomes "0a", two characters per byte.
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
