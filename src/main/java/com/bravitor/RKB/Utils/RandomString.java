/*
 * Makes random strings of a fixed length from 62 letters and digits, drawn with SecureRandom. Each
 * call overwrites the same buffer and returns a new String copied from it, so earlier results do
 * not change. A length of 0 gives "".
 */
package com.bravitor.RKB.Utils;

import java.security.SecureRandom;
import java.util.Random;

public class RandomString {
    private static final String SYMBOLS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private final Random random = new SecureRandom();
    private final char[] buf;

    public RandomString(int length) {
        buf = new char[length];
    }

    public String nextString() {
        for (int i = 0; i < buf.length; i++) {
            buf[i] = SYMBOLS.charAt(random.nextInt(SYMBOLS.length()));
        }
        return new String(buf);
    }
}
