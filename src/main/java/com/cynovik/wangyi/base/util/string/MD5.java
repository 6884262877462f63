/*
 * Hashes a string to a 32-character lower-case hex MD5, or null when hashing throws.
 */
package com.cynovik.wangyi.base.util.string;

import java.security.MessageDigest;

public class MD5 {

    /** Lower-case hex MD5 of the string's UTF-8 bytes. */
    public static String getStringMD5(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0–255 so %02x writes two digits; byte -1
                // gives ff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
