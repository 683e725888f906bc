package com.obnofen.knightclub.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5 of a text as lower-case hex: all 32 digits, or with length 16 the middle 16.
 */
public class MD516 {
    public static String code(String text, int length) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // Masking keeps negative bytes at two digits: (byte) -1 prints "ff".
            sb.append(String.format("%02x", b & 0xff));
        }
        // The middle 16 are hex digits 8 to 23. Any length other than 16 gives all 32.
        return length == 16 ? sb.substring(8, 24) : sb.toString();
    }
}
