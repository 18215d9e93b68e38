/*
 * Reports CPU core count, maximum CPU frequency and total memory by reading entries under
 * /sys/devices/system/cpu and the MemoryUtils array. The methods are static and independent of
 * each other; a failed frequency read gives null or "0" rather than an exception.
 */
package com.gartevel.play.energysaver.util;

import com.duapps.util.MemoryUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;

/**
 * 关于Cpu的信息
 */
public class CpuInfo {

    /**
     *  获取Cpu的核心数
     *
     * @return Cpu的核心数
     */
    public static int getCoreCount() {
        int coreCount = 0;
        // Counts cpu0, cpu1 and so on until the first missing directory, checking at most ten;
        // with cpu0 to cpu3 present and cpu4 absent the result is 4, and a missing cpu0 gives 0.
        for (int i = 0; i < 10; i++) {
            File file = new File("/sys/devices/system/cpu/","cpu" + i);
            if (file.exists() && file.isDirectory()) {
                coreCount++;
            } else {
                break;
            }
        }
        return coreCount;
    }

    /**
     * 获取Cpu的最大频率
     *
     * @return Cpu的最大频率
     */
    public static String getMaxCpuFrequency() {
        // Null means the cpu0 frequency file does not exist, while "0" means it existed but could
        // not be read or parsed.
        String result = null;
        if (hasCpufreqFile()) {
            result = readCpuFreqFile();
        }
        return result;
    }

    /**
     * 获取总内存，以Mb为单位
     *
     * @return 总内存
     */
    public static int getTotalMemoryMb() {
        // Takes element 1 of the MemoryUtils array and divides it by 1024 with integer division,
        // dropping any remainder.
        return MemoryUtils.getMemoryInfo()[1] / 1024;
    }

    /**
     * 是否有频率文件
     *
     * @return true表示频率文件可用
     */
    private static boolean hasCpufreqFile() {
        return new File("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq").exists();
    }

    /**
     * 读取频率文件中的字串，获取给定数值
     *
     * @return 频率字串
     */
    private static String readCpuFreqFile() {
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        String strCpuFreq = "0";
        DecimalFormat formatter = new DecimalFormat("0");

        try {
            fileReader = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
            bufferedReader = new BufferedReader(fileReader, 512);
            StringBuffer stringBuffer = new StringBuffer();
            int ch;

            while ((ch = bufferedReader.read()) != -1) {
                stringBuffer.append((char) ch);
            }
            // The whole file is parsed as one number, with surrounding whitespace ignored by
            // parseDouble, then divided by 1000 and formatted with no decimals; a content of
            // 1800000 gives "1800", and any failure leaves "0".
            strCpuFreq = formatter.format(Double.parseDouble(stringBuffer.toString()) / 1000);
        } catch (Exception ex) {

        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException ioException) {
                Logger.error("DeviceInfo", "IOException: " + ioException);
            }

            try {
                if (fileReader != null) {
                    fileReader.close();
                }
            } catch (IOException ioException) {
                Logger.error("DeviceInfo", "IOException: " + ioException);
            }
        }

        return strCpuFreq;
    }
}
