/*
 * File helpers: a recursive directory delete and reading a text file into lines.
 */
package com.valsaro.player.tools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class FileUtil {
    /**
     * Deletes children depth first, then dir itself, and returns only whether dir was removed. A
     * child that stays makes dir non-empty, so the result is false. For a plain file, listFiles
     * returns null and the file is just deleted.
     */
    public static boolean deleteDir(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteDir(file);
            }
        }
        return dir.delete();
    }

    /**
     * Returns null when the path is not a regular file and an empty list for an empty file. Any
     * read error is wrapped in a RuntimeException.
     */
    public static List<String> readLines(String filePath, String encoding) {
        File file = new File(filePath);
        ArrayList<String> contents = new ArrayList<>();
        if (file == null || !file.isFile()) {
            return null;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), encoding));
            String str;
            while ((str = reader.readLine()) != null) {
                contents.add(str);
            }
            reader.close();
            return contents;
        } catch (IOException e) {
            throw new RuntimeException("IOException occurred. ", e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e2) {
                    throw new RuntimeException("IOException occurred. ", e2);
                }
            }
        }
    }
}
