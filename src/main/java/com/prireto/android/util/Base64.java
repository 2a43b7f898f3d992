/*
 * Static helpers that encode to Base64 on a single line and decode with the DEFAULT flag, both
 * working on byte arrays.
 */
package com.prireto.android.util;

/**
 * Base64 over android.util.Base64, without line breaks.
 */
public class Base64 {
    public static byte[] encodeBytesToBytes(byte[] source) {
        return android.util.Base64.encode(source, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(byte[] source) {
        return android.util.Base64.decode(source, android.util.Base64.DEFAULT);
    }
}
