// Stand-in for the outside process-lister library: lists app processes from /proc.
package com.process.lister;

import android.content.Context;
import android.os.Process;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProcessLister {

    /** The app processes (uid at or above the first application uid) that /proc shows. */
    public static List<RunningProcess> getRunningProcesses(Context context) {
        List<RunningProcess> result = new ArrayList<RunningProcess>();
        File[] dirs = procFile("/proc").listFiles();
        if (dirs == null) {
            return result;
        }
        for (File dir : dirs) {
            String pidName = dir.getName();
            if (!pidName.matches("\\d+")) {
                continue;
            }
            try {
                String cmdline = new String(Files.readAllBytes(new File(dir, "cmdline").toPath()),
                        StandardCharsets.UTF_8);
                int end = cmdline.indexOf('\0');
                String name = (end < 0 ? cmdline : cmdline.substring(0, end)).trim();
                int uid = readUid(new File(dir, "status"));
                if (!name.isEmpty() && uid >= Process.FIRST_APPLICATION_UID) {
                    result.add(new RunningProcess(uid, name));
                }
            } catch (IOException | RuntimeException e) {
                // the process ended or is hidden: skip it
            }
        }
        return result;
    }

    /**
     * A /proc path as this machine shows it; the system property process.lister.root, when set,
     * names a directory that stands for / (the host's view of the device's processes).
     */
    private static File procFile(String path) {
        return new File(System.getProperty("process.lister.root", "") + path);
    }

    /** The numeric entries of dir in ascending order, in lastArray when it is long enough, then -1. */
    public static int[] getPids(String dir, int[] lastArray) {
        String[] names = procFile(dir).list();
        List<Integer> pids = new ArrayList<Integer>();
        if (names != null) {
            for (String name : names) {
                if (name.matches("\\d+")) {
                    pids.add(Integer.parseInt(name));
                }
            }
        }
        Collections.sort(pids);
        int[] out = lastArray != null && lastArray.length > pids.size() ? lastArray : new int[pids.size() + 1];
        for (int i = 0; i < pids.size(); i++) {
            out[i] = pids.get(i);
        }
        out[pids.size()] = -1;
        return out;
    }

    /** The real uid from /proc/pid/status, or -1 when it can't be read. */
    public static int getUidForPid(int pid) {
        try {
            return readUid(procFile("/proc/" + pid + "/status"));
        } catch (IOException | RuntimeException e) {
            return -1;
        }
    }

    private static final int PROC_TERM_MASK = 0xff;
    private static final int PROC_COMBINE = 0x100;
    private static final int PROC_PARENS = 0x200;
    private static final int PROC_OUT_STRING = 0x1000;
    private static final int PROC_OUT_LONG = 0x2000;

    /**
     * Splits the file's text by the format: each entry ends at its terminator character (or at
     * the closing parenthesis with PROC_PARENS), PROC_COMBINE skips repeated terminators, and each
     * entry with an output flag fills the next output slot. False when the file can't be read or
     * ends before the format does.
     */
    public static boolean readProcFile(String path, int[] format, String[] outStrings, long[] outLongs,
            float[] outFloats) {
        String text;
        try {
            text = new String(Files.readAllBytes(procFile(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException | RuntimeException e) {
            return false;
        }
        int pos = 0;
        int out = 0;
        for (int mode : format) {
            if (pos >= text.length()) {
                return false;
            }
            char term = (char) (mode & PROC_TERM_MASK);
            int start = pos;
            int end;
            if ((mode & PROC_PARENS) != 0 && text.charAt(pos) == '(') {
                start = pos + 1;
                end = Math.max(text.lastIndexOf(')'), start);
                pos = end + 1;
                if (pos < text.length() && text.charAt(pos) == term) {
                    pos++;
                }
            } else {
                end = text.indexOf(term, start);
                if (end < 0) {
                    end = text.length();
                }
                pos = end + 1;
            }
            if ((mode & PROC_COMBINE) != 0) {
                while (pos < text.length() && text.charAt(pos) == term) {
                    pos++;
                }
            }
            if ((mode & (PROC_OUT_STRING | PROC_OUT_LONG)) != 0) {
                String value = text.substring(start, end).trim();
                if ((mode & PROC_OUT_STRING) != 0 && outStrings != null && out < outStrings.length) {
                    outStrings[out] = value;
                }
                if ((mode & PROC_OUT_LONG) != 0 && outLongs != null && out < outLongs.length) {
                    try {
                        outLongs[out] = Long.parseLong(value);
                    } catch (NumberFormatException e) {
                        outLongs[out] = 0;
                    }
                }
                out++;
            }
        }
        return true;
    }

    private static int readUid(File status) throws IOException {
        for (String line : Files.readAllLines(status.toPath(), StandardCharsets.UTF_8)) {
            if (line.startsWith("Uid:")) {
                return Integer.parseInt(line.substring(4).trim().split("\\s+")[0]);
            }
        }
        return -1;
    }
}
