/*
 * Decrypts XXTEA-encrypted text. decryptUrl maps URL-safe characters back to standard Base64,
 * decodes them and decrypts the bytes. The bytes are packed little-endian into 32-bit words,
 * deciphered with the key words, then unpacked using the byte length stored in the last word.
 */
package com.valsaro.player.tools;

public class XxteaCipher {
    private static final int DELTA = -1640531527;

    public static String decryptUrl(String encryptedUrl, byte[] key) {
        // Undoes the URL-safe alphabet: '-' becomes '+', '_' becomes '/' and '.' becomes '='.
        String data = encryptedUrl.replace('-', '+').replace('_', '/').replace('.', '=');
        byte[] encryptBytes = Base64Util.decode(data);
        byte[] xxteaBytes = xxteaDecrypt(encryptBytes, key);
        return new String(xxteaBytes);
    }

    public static byte[] xxteaDecrypt(byte[] bytes, byte[] key) {
        // An empty input is returned as is.
        if (bytes.length == 0) {
            return bytes;
        }
        // The input carries no length word, but the decrypted output's last word holds the real
        // byte count.
        return intsToBytes(decipher(bytesToInts(bytes, false), bytesToInts(key, false)), true);
    }

    /**
     * With includeLength, for example, two words whose last word is 5 give 5 bytes. A stored
     * length above four times the word count returns null.
     */
    private static byte[] intsToBytes(int[] ints, boolean includeLength) {
        int ints_l = ints.length << 2;
        if (includeLength) {
            int len = ints[ints.length - 1];
            if (len > ints_l) {
                return null;
            }
            ints_l = len;
        }
        byte[] bytes = new byte[ints_l];
        for (int i = 0; i < ints_l; i++) {
            // Byte i comes from word i/4, shifted right by 8*(i%4).
            bytes[i] = (byte) (((ints[i >>> 2] >>> ((i & 3) << 3)) & 255) & 255);
        }
        return bytes;
    }

    /**
     * The word count rounds up, so 5 bytes give 2 words, and the unused high bytes stay zero.
     */
    private static int[] bytesToInts(byte[] bytes, boolean includeLength) {
        int ints_l;
        if ((bytes.length & 3) == 0) {
            ints_l = bytes.length >>> 2;
        } else {
            ints_l = (bytes.length >>> 2) + 1;
        }
        int[] ints = includeLength ? new int[ints_l + 1] : new int[ints_l];
        if (includeLength) {
            ints[ints_l] = bytes.length;
        }
        int length = bytes.length;
        for (int i = 0; i < length; i++) {
            int i2 = i >>> 2;
            ints[i2] = ints[i2] | ((bytes[i] & 255) << ((i & 3) << 3));
        }
        return ints;
    }

    // XXTEA block decryption; the key is zero-padded to four words.
    public static int[] decipher(int[] v, int[] key) {
        // Fewer than two words cannot be deciphered, so the array is returned unchanged.
        int n = v.length - 1;
        if (n < 1) {
            return v;
        }
        if (key.length < 4) {
            int[] key2 = new int[4];
            System.arraycopy(key, 0, key2, 0, key.length);
            key = key2;
        }
        int z = v[n];
        int y = v[0];
        // There are 6 + 52/(n+1) rounds; two words (n = 1) give 32. sum starts at rounds*DELTA,
        // wrapping in int arithmetic, and steps back by DELTA each round until it reaches 0.
        for (int sum = ((52 / (n + 1)) + 6) * DELTA; sum != 0; sum -= DELTA) {
            int e = (sum >>> 2) & 3;
            int p;
            // Words are restored from last to first in place, so the caller's array is modified.
            // Each step uses the left neighbour z and the just-restored right neighbour y; v[0] is
            // done after the loop with p = 0 and z taken from the last word.
            for (p = n; p > 0; p--) {
                z = v[p - 1];
                y = v[p] - (((y ^ sum) + (z ^ key[(p & 3) ^ e])) ^ (((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4))));
                v[p] = y;
            }
            z = v[n];
            y = v[0] - ((((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4))) ^ ((y ^ sum) + (key[(p & 3) ^ e] ^ z)));
            v[0] = y;
        }
        return v;
    }
}
