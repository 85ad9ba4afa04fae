/*
 * Gathers device, locale, network and app facts through static methods. Each reads the shared
 * application context from GlobalApplicationUtils and returns an empty string, "unknown" or -1
 * when that context is missing or a lookup fails. IMEI, IMSI and Android ID are kept in static
 * fields once a non-empty value has been read. Hardware figures come from Android system services
 * where the API level allows, and otherwise from /sys and /proc files. A few small byte and line
 * readers parse those files for the CPU and memory methods.
 */
package com.ss.union.game.sdk.common.util;

import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebSettings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.TimeZone;

public class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * Returns whole hours of the default zone's raw offset, without daylight saving, truncated
     * toward zero and clamped to -12..12. For example, a +5:30 zone gives 19800000 / 3600000 = 5.
     */
    public static int getTimeZoneOffset() {
        int offset = TimeZone.getDefault().getRawOffset() / 3600000;
        offset = offset < -12 ? -12 : offset;
        offset = offset > 12 ? 12 : offset;
        return offset;
    }

    /**
     * Takes the first three characters of the network operator code. An empty operator, a shorter
     * code or any failure gives "".
     */
    public static String getMCC() {
        Context context = GlobalApplicationUtils.getContext();
        if (context == null) {
            return "";
        }
        try {
            TelephonyManager manager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String networkOperator = manager.getNetworkOperator();
            if (!TextUtils.isEmpty(networkOperator)) {
                return networkOperator.substring(0, 3); // 460 -> china;
            }
        } catch (Throwable e) {
            // ignore
        }
        return "";
    }

    public static String getLanguage() {
        Context context = GlobalApplicationUtils.getContext();
        if (context == null) {
            return "";
        }
        Locale locale = context.getResources().getConfiguration().locale;
        return locale.getLanguage();
    }

    /**
     * Cached only once a valid value is found; an empty cache triggers a fresh lookup on each
     * call.
     */
    private static String imei;

    public static String getImei() {
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }
        Context context = GlobalApplicationUtils.getContext();
        if (context == null) {
            return "";
        }
        try {
            TelephonyManager telephonyManager =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = "";
            if (telephonyManager != null && telephonyManager.getDeviceId() != null) {
                deviceId = telephonyManager.getDeviceId();
            }

            imei = deviceId;

            // 判断返回是否有效
            if (isInvalidImei(imei)) {
                imei = "";
            }

            return imei;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Treats empty, "unknown" in any letter case, and strings made only of '0' characters as
     * having no IMEI.
     */
    private static boolean isInvalidImei(String imei) {
        if (StringUtils.isEmpty(imei)) {
            return true;
        }
        if (imei.equalsIgnoreCase("unknown")) {
            return true;
        }
        boolean allZero = true;
        for (int i = 0; i < imei.length(); i++) {
            if (imei.charAt(i) != '0') {
                allZero = false;
                break;
            }
        }
        if (allZero) {
            return true;
        }

        return false;
    }

    private static String imsi;

    /**
     * Like getImei, rereads until a non-empty subscriber ID is cached, but does no validity check.
     */
    public static String getImsi() {
        if (!TextUtils.isEmpty(imsi)) {
            return imsi;
        }
        Context context = GlobalApplicationUtils.getContext();
        if (context == null) {
            return "";
        }
        try {
            TelephonyManager telephonyManager =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            String subscriberId = "";
            if (telephonyManager != null && telephonyManager.getSubscriberId() != null) {
                subscriberId = telephonyManager.getSubscriberId();
            }

            imsi = subscriberId;
        } catch (Exception e) {
        }
        return imsi;
    }

    /**
     * Tries the label string resource first. An app whose label is not a resource has labelRes 0,
     * so getString(0) throws and loadLabel then supplies the label. The result is never null.
     */
    public static synchronized String getAppName() {
        Context context = GlobalApplicationUtils.getContext();
        if (context == null) {
            return "";
        }
        String appName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            int labelRes = 0;
            if (packageInfo != null) {
                labelRes = packageInfo.applicationInfo.labelRes;
            }
            appName = context.getResources().getString(labelRes);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(appName)) {
            try {
                final PackageManager pm = context.getPackageManager();
                ApplicationInfo applicationInfo = pm.getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    CharSequence sequence = applicationInfo.loadLabel(pm);
                    if (sequence != null && sequence.length() > 0) {
                        appName = sequence.toString();
                    }
                }
            } catch (Throwable th) {
            }
        }
        if (appName == null) {
            appName = "";
        }

        return appName;
    }

    public static String getVersionName() {
        Context context = GlobalApplicationUtils.getContext();
        if (context == null) {
            return "";
        }
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo packageInfo = manager.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns -1 both when the context is missing and when the lookup fails.
     */
    public static int getVersionCode() {
        Context context = GlobalApplicationUtils.getContext();
        if (context == null) {
            return -1;
        }
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo packageInfo = manager.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public static String appTargetSdkVersion() {
        String version = "unknown";
        Context context = GlobalApplicationUtils.getContext();
        if (context == null) {
            return version;
        }
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo packageInfo = manager.getPackageInfo(context.getPackageName(), 0);

            return "" + packageInfo.applicationInfo.targetSdkVersion;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;

    }

    public static String appMinSdkVersion() {
        String version = "unknown";
        Context context = GlobalApplicationUtils.getContext();
        if (context == null) {
            return version;
        }
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo packageInfo = manager.getPackageInfo(context.getPackageName(), 0);
            // ApplicationInfo has minSdkVersion only from API 24, so older systems get "unknown".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return "" + packageInfo.applicationInfo.minSdkVersion;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Returns the MD5 hex of the first signing certificate's bytes. Any missing piece or exception
     * gives "unknown".
     */
    public static String appSign() {
        String emptyResult = "unknown";
        Context context = GlobalApplicationUtils.getContext();
        if (context == null) {
            return emptyResult;
        }
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo packageInfo = manager.
                    getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (packageInfo == null || packageInfo.signatures == null || packageInfo.signatures.length < 1) {
                return emptyResult;
            }

            Signature sign = packageInfo.signatures[0];
            if (sign == null) {
                return emptyResult;
            }

            byte[] bytes = sign.toByteArray();
            return DigestUtils.md5Hex(bytes);
        } catch (Exception e) {
            return emptyResult;
        }
    }

    public static String getAppPackageName() {
        Context context = GlobalApplicationUtils.getContext();
        if (context == null) {
            return "";
        }
        try {
            return context.getPackageName();
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getBrand() {
        // Lowercased using the default locale.
        return Build.BRAND.toLowerCase();
    }

    public static int getOsApi() {
        return Build.VERSION.SDK_INT;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * If WebSettings throws, the http.agent system property is used instead, and "" remains if
     * both attempts fail.
     */
    public static String getDefaultUserAgent() {
        Context context = GlobalApplicationUtils.getContext();
        if (context == null) {
            return "";
        }
        String agent = "";
        try {
            agent = WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            try {
                agent = System.getProperty("http.agent");
            } catch (Exception e1) {
            }
        }
        return agent;
    }

    private static String androidId;

    /**
     * Cached after the first non-empty read. Failures are swallowed and leave the cache as it was.
     */
    public static String getAndroidId() {
        if (TextUtils.isEmpty(androidId)) {
            Context context = GlobalApplicationUtils.getContext();
            if (context == null) {
                return "";
            }
            try {
                androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Throwable th) {
            }
        }
        return androidId;
    }

    /**
     * True for the large and xlarge screen size buckets.
     */
    public static boolean isPad() {
        Context context = GlobalApplicationUtils.getContext();
        if (context == null) {
            return false;
        }
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Reads each core's cpuinfo_max_freq file, which is in kHz, and keeps the largest value; a
     * file starting "1804800\n" gives 1804800. Files that are missing, unreadable or non-numeric
     * are skipped. If no core file yields a value, the first "cpu MHz" line of /proc/cpuinfo is
     * used, times 1000 to convert to kHz. An IOException anywhere returns -1.
     */
    public static int getCPUMaxFreqKHz() {
        int result = -1;
        try {
            int maxFreq = -1;
            // If the core count is -1, the loop is skipped and the /proc fallback runs.
            for (int i = 0; i < getNumberOfCPUCores(); i++) {
                String filename =
                        "/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq";
                File cpuInfoMaxFreqFile = new File(filename);
                if (cpuInfoMaxFreqFile.exists() && cpuInfoMaxFreqFile.canRead()) {
                    byte[] buffer = new byte[128];
                    FileInputStream stream = new FileInputStream(cpuInfoMaxFreqFile);
                    try {
                        stream.read(buffer);
                        int endIndex = 0;
                        while (Character.isDigit(buffer[endIndex]) && endIndex < buffer.length) {
                            endIndex++;
                        }
                        String str = new String(buffer, 0, endIndex);
                        int freqBound = Integer.parseInt(str);
                        if (freqBound > maxFreq) {
                            maxFreq = freqBound;
                        }
                    } catch (NumberFormatException e) {
                    } finally {
                        stream.close();

                    }
                }
            }
            // When /proc/cpuinfo has no "cpu MHz" line, the lookup gives -1, and -1 times 1000 is
            // -1000. That is not above -1, so the result stays -1.
            if (maxFreq == -1) {
                FileInputStream stream = new FileInputStream("/proc/cpuinfo");
                try {
                    int freqBound = findMemInfoValue("cpu MHz", stream) * 1000;
                    if (freqBound > maxFreq) {
                        maxFreq = freqBound;
                    }
                } finally {
                    stream.close();
                }
            }
            result = maxFreq;
        } catch (IOException e) {
        }
        return result;
    }

    /**
     * Returns 1 on API 10 and below. Otherwise it tries the possible range file, then the present
     * range file, then counts the cpuN directories. Any throwable gives -1.
     */
    public static int getNumberOfCPUCores() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            return 1;
        }
        int cores;
        try {
            cores = readCpuCountFromFile("/sys/devices/system/cpu/possible");
            if (cores == -1) {
                cores = readCpuCountFromFile("/sys/devices/system/cpu/present");
            }
            if (cores == -1) {
                File file = new File("/sys/devices/system/cpu/");
                cores = file.listFiles(cpuDirFilter).length;
            }
        } catch (Throwable e) {
            cores = -1;
        }
        return cores;
    }


    /**
     * Both branches return bytes. From API 16 it uses MemoryInfo.totalMem; otherwise it reads
     * MemTotal from /proc/meminfo, which is in kB and so is multiplied by 1024. A missing context
     * matters only for the first branch; -1 means unknown.
     */
    public static long getTotalMemory() {
        Context context = GlobalApplicationUtils.getContext();
        long totalMemory = -1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (context == null) {
                return totalMemory;
            }
            MemoryInfo memoryInfo = new MemoryInfo();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(memoryInfo);
            totalMemory = memoryInfo.totalMem;
        } else {
            try {
                FileInputStream stream = new FileInputStream("/proc/meminfo");
                try {
                    totalMemory = 1024 * ((long) findMemInfoValue("MemTotal", stream));
                } finally {
                    stream.close();
                }
            } catch (Throwable th) {
            }
        }
        return totalMemory;
    }

    /**
     * Reads at most 1024 bytes in a single read, so only names near the start of the file can be
     * found. At the first byte and after each newline (byte 10), it compares the start of the line
     * with valueName character by character. On a full match it returns the first number after the
     * name on that line. A missing name, a read error or an unparsable number gives -1.
     */
    private static int findMemInfoValue(String valueName, FileInputStream stream) {
        byte[] buffer = new byte[1024];
        try {
            int length = stream.read(buffer);
            for (int i = 0; i < length; i++) {
                if (buffer[i] == 10 || i == 0) {
                    if (buffer[i] == 10) {
                        i++;
                    }
                    for (int j = i; j < length; j++) {
                        int count = j - i;
                        if (buffer[j] != valueName.charAt(count)) {
                            break;
                        } else if (count == valueName.length() - 1) {
                            return parseLeadingInt(buffer, j);
                        }
                    }
                }
            }
            return -1;
        } catch (IOException e) {
            return -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Skips non-digits up to the end of the line, then parses the first run of digits. A decimal
     * stops at the point, so "cpu MHz : 1804.800" gives 1804. If no digit appears before a
     * newline, the result is -1.
     */
    private static int parseLeadingInt(byte[] buffer, int start) {
        for (int i = start; i < buffer.length; i++) {
            if (buffer[i] == 10) {
                break;
            } else if (Character.isDigit(buffer[i])) {
                int j = i + 1;
                while (j < buffer.length && Character.isDigit(buffer[j])) {
                    j++;
                }
                // This String constructor turns each byte into a character with high byte 0, which
                // is enough for ASCII digits.
                return Integer.parseInt(new String(buffer, 0, i, j - i));
            }
        }
        return -1;
    }

    /**
     * An IOException, including a missing file, gives -1. Other throwables are rethrown after the
     * stream is closed, and getNumberOfCPUCores turns those into -1.
     */
    private static int readCpuCountFromFile(String path) {
        InputStream inputStream = null;
        int count;
        try {
            inputStream = new FileInputStream(path);
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String line = reader.readLine();
            reader.close();
            count = parseCpuCount(line);
        } catch (IOException e) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e1) {
                }
            }
            return -1;
        } catch (Throwable th) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
            throw th;
        }
        try {
            inputStream.close();
        } catch (IOException e) {
        }
        return count;
    }

    /**
     * Accepts only the form "0-N", giving N+1 cores, so "0-7" gives 8. A single "0" or a list such
     * as "0-3,5" gives -1, and the caller tries the next source.
     */
    private static int parseCpuCount(String line) {
        if (line != null && line.matches("0-[\\d]+$")) {
            return Integer.parseInt(line.substring(2)) + 1;
        }
        return -1;
    }

    /**
     * Keeps entries named cpu followed only by digits, such as cpu0 or cpu12, and drops names such
     * as cpufreq and cpuidle.
     */
    private static final FileFilter cpuDirFilter = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            String path = pathname.getName();
            if (path.startsWith("cpu")) {
                for (int i = 3; i < path.length(); i++) {
                    if (!Character.isDigit(path.charAt(i))) {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
    };
}
