/*
 * Encrypts a byte array with the XXTEA block scheme over 32-bit little-endian words. encrypt packs
 * the input into words plus one extra word holding the byte length, runs the rounds in
 * encryptWords with a key of at least four words, and unpacks every word back to bytes. Non-empty
 * output is always a multiple of four bytes and one word longer than the padded input.
 */
package com.alnedex.datasdk.network;

/**
 * XXTEA加密工具类
 *
 */
public final class XxteaCipher {
    private static final int mix(int sum, int y, int z,int p,int e, int[] key) {
        return ((z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4)) ^ ((sum ^ y) + (key[p & 3 ^ e] ^ z));
    }

    public static final byte[] encrypt(byte[] in, byte[] key) {
        if (in.length == 0) return in;
        int[] data = bytesToInts(in, true);
        data = encryptWords(data, bytesToInts(key, false));
        return intsToBytes(data, false);
    }

    private static final int[] encryptWords(int[] v, int[] k) {
        int n = v.length - 1, z = v[n], y = v[0], sum = 0, e;
        int DELTA = 0x9e3779b9;
        int m, q;

        if (n < 1) {
            return v;
        }
        // Short keys are zero-padded to four words; mix only indexes key[0..3], so key bytes past
        // the 16th are ignored.
        if (k.length < 4) {
            int[] key = new int[4];
            System.arraycopy(k, 0, key, 0, k.length);
            k = key;
        }
        // The round count shrinks as the data grows: a 5-byte input packs to 3 words (n = 2),
        // giving 6 + 52 / 3 = 23 rounds.
        for (q = 6 + 52 / (n + 1), sum = 0; q-- > 0;) {
            sum = sum + DELTA;
            e = sum >>> 2 & 3;
            for (m = 0; m < n; m++) {
                y = v[m + 1];
                z = v[m] += mix(sum, y, z,m,e, k);
            }
            y = v[0];
            z = v[n] += mix(sum, y, z,m,e, k);
        }
        return v;
    }

    private static final int[] bytesToInts(byte[] buff, boolean addExtraWord) {
        byte[] in = buff;
        int count = (in.length & 3) == 0 ? in.length >>> 2 : (in.length >>> 2) + 1;
        int[] out = addExtraWord ? new int[count + 1] : new int[count];
        if (addExtraWord) out[count] = in.length;
        count = in.length;
        for (int i = 0; i < count; i++) {
            // Byte i lands in word i / 4 at bit offset (i % 4) * 8, so the words are
            // little-endian; & 0xff stops sign extension of negative bytes.
            out[i >>> 2] |= ((int)in[i] & 0xff) << ((i & 3) << 3);
        }
        return out;
    }

    private static final byte[] intsToBytes(int[] buff, boolean getLimit) {
        int[] in = buff;
        int count = in.length << 2;
        int limit = count;
        if (getLimit) {
            limit = in[in.length - 1];
            if (limit > count) return null;
        }
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            out[i] = (byte)(in[i >>> 2] >>> ((i & 3) << 3) & 0xff);
        }
        return out;
    }
}
