/*
 * Encrypts a string with XXTEA and returns Base64 text without line breaks. Plaintext bytes become
 * little-endian ints with the byte count appended as a final word, the key is cut or zero-padded
 * to 16 bytes, and the words are encrypted in place before being turned back into bytes. Empty
 * input returns an empty string without encrypting.
 */
package com.norrotra.aijiatianluo.util;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * XXTEA 加密：UTF-8 明文，末尾带长度，key 取 UTF-8 前 16 字节（不足补 0），结果 Base64
 */
public class XXTEAUtil {

    private static final int DELTA = 0x9E3779B9;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String encode(String plain, String key) {
        byte[] data = plain.getBytes(UTF8);
        if (data.length == 0) {
            return "";
        }
        // The appended length word means even one byte of input gives two words, which the block
        // cipher loop needs.
        int[] v = toIntArray(data, true);
        int[] k = toIntArray(fixKey(key.getBytes(UTF8)), false);
        return Base64.encodeToString(toByteArray(encrypt(v, k)), Base64.NO_WRAP);
    }

    private static byte[] fixKey(byte[] key) {
        byte[] fixed = new byte[16];
        // A longer key is truncated: for example, a 20-byte key keeps only its first 16 bytes, and
        // a 5-byte key is followed by 11 zero bytes.
        System.arraycopy(key, 0, fixed, 0, Math.min(16, key.length));
        return fixed;
    }

    private static int mx(int sum, int y, int z, int p, int e, int[] k) {
        return (((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4))) ^ ((sum ^ y) + (k[(p & 3) ^ e] ^ z));
    }

    private static int[] encrypt(int[] v, int[] k) {
        int n = v.length - 1;
        int z = v[n], y, sum = 0, e, p;
        // The round count falls as the block grows. For example, "abc" gives one data word plus
        // the length word, so n+1 = 2 and q = 6 + 52/2 = 32 rounds.
        int q = 6 + 52 / (n + 1);
        while (q-- > 0) {
            sum = sum + DELTA;
            e = (sum >>> 2) & 3;
            for (p = 0; p < n; p++) {
                y = v[p + 1];
                z = v[p] += mx(sum, y, z, p, e, k);
            }
            y = v[0];
            z = v[n] += mx(sum, y, z, p, e, k);
        }
        return v;
    }

    /**
     * 字节转小端 int 数组；includeLength 时末尾加上字节数
     */
    private static int[] toIntArray(byte[] data, boolean includeLength) {
        // The byte count is rounded up to whole words: 5 bytes give (5+3)>>>2 = 2 words, and with
        // the length appended, an array of 3.
        int n = (data.length + 3) >>> 2;
        int[] result = new int[includeLength ? n + 1 : n];
        if (includeLength) {
            result[n] = data.length;
        }
        for (int i = 0; i < data.length; i++) {
            // Each byte is shifted into the word by 8 bits per position, so byte 5 lands in word 1
            // at bits 8 to 15.
            result[i >>> 2] |= (0xff & data[i]) << ((i & 3) << 3);
        }
        return result;
    }

    private static byte[] toByteArray(int[] data) {
        byte[] result = new byte[data.length << 2];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) (data[i >>> 2] >>> ((i & 3) << 3));
        }
        return result;
    }
}
