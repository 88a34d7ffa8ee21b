package snm.sdk.snmsdk.sdk.snmutils;

import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Memory, version and cpu details read from Build and from the /proc and /sys files.
 */
public class SystemUtil {

    /**
     * Returns the value of the first line in file that starts with key, or null when there is
     * none or the file cannot be read.
     */
    private static String readValue(String file, String key) {
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith(key)) {
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (Exception e) {
            // An absent file gives null, and the caller falls back.
        }
        return null;
    }

    /**
     * Total memory as /proc/meminfo gives it, for example "8048572 kB".
     */
    public static String getTotalMemory() {
        String total = readValue("/proc/meminfo", "MemTotal");
        return total != null ? total : Runtime.getRuntime().maxMemory() / 1024 + " kB";
    }

    /**
     * [0] kernel version, [1] Android version, [2] model, [3] mainboard.
     */
    public static String[] getVersion() {
        return new String[]{System.getProperty("os.version"), Build.VERSION.RELEASE, Build.MODEL, Build.BOARD};
    }

    /**
     * [0] cpu architecture, [1] cpu model, [2] its frequency, [3] its number of cores.
     */
    public static String[] getCpuInfo() {
        String model = readValue("/proc/cpuinfo", "model name");
        if (model == null) {
            model = Build.HARDWARE;
        }
        String frequency;
        String maxKhz = readValue("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq", "");
        if (maxKhz != null) {
            frequency = Long.parseLong(maxKhz) / 1000 + " MHz";
        } else {
            String mhz = readValue("/proc/cpuinfo", "cpu MHz");
            frequency = mhz != null ? mhz + " MHz" : "";
        }
        String cores = String.valueOf(Runtime.getRuntime().availableProcessors());
        return new String[]{System.getProperty("os.arch"), model, frequency, cores};
    }
}
