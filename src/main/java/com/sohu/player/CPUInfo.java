/*
 * Reads /proc/cpuinfo once into memory inside a lazily created singleton, and answers architecture
 * and SIMD questions by plain, case-sensitive substring search over that text.
 */
package com.sohu.player;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * /proc/cpuinfo中与引擎有关的CPU能力
 */
public class CPUInfo {

    private static CPUInfo instance;
    /**
     * On a read error it keeps only the lines read before the failure, possibly none, so the
     * checks may return false.
     */
    private String info = "";

    private CPUInfo() {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            for (String line; (line = reader.readLine()) != null; ) {
                // Each line's newline is put back, so a match cannot span two lines.
                sb.append(line).append('\n');
            }
        } catch (IOException e) {
            DLog.w("CPUInfo", e.toString());
        }
        info = sb.toString();
    }

    /**
     * Synchronized so concurrent first calls read the file only once.
     */
    public static synchronized CPUInfo getInstance() {
        if (instance == null) {
            instance = new CPUInfo();
        }
        return instance;
    }

    public boolean isARMv8() {
        return info.contains("CPU architecture: 8") || info.contains("AArch64");
    }

    public boolean isARMv6() {
        return info.contains("ARMv6") || info.contains("CPU architecture: 6");
    }

    public boolean isSupportNEON() {
        return info.contains("neon") || info.contains("asimd");
    }
}
