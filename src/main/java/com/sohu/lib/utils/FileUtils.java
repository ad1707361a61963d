/*
 * File helpers for the cache: a fixed-length hashed file name for any key, and creating a file
 * together with its missing parent directories.
 */
package com.sohu.lib.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileUtils {

    /**
     * 缓存文件名: the MD5 of the key in hex, plus the suffix.
     */
    public static String getFilenameForKey(String key, String suffix) {
        try {
            // MD5 gives 16 bytes, so the name is always 32 hex characters before the suffix,
            // whatever the key's length or characters.
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                // %02x keeps the leading zero and maps negative bytes to their unsigned value,
                // e.g. 10 becomes 0a and -1 becomes ff.
                name.append(String.format("%02x", b));
            }
            return name.append(suffix).toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is required on every Java platform, so this path is not expected in practice.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 创建文件及其所在目录
     */
    public static void makeDIRAndCreateFile(String path) throws IOException {
        File file = new File(path);
        // The path must include a directory part, since getParentFile returns null for a bare
        // name; createNewFile leaves an existing file untouched.
        file.getParentFile().mkdirs();
        file.createNewFile();
    }
}
