/*
 * Checks DeviceUtils against values planted in Robolectric shadows. These cover package and
 * signature data, build fields, settings, locale and screen qualifiers, and the default time zone.
 * They also cover telephony ids, memory info, and two private parsers reached by reflection. setUp
 * stores the application context before each test, so the static context that the last test nulls
 * is restored for whichever test runs next.
 */
package com.ss.union.game.sdk.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowWebSettings;

import java.io.FileInputStream;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        GlobalApplicationUtils.init(context);
    }

    @Test
    public void appFactsComeFromThePackage() {
        // This PackageInfo is the one the shadow package manager serves, so edits to it show up in
        // the calls that follow.
        PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        // With no signatures "unknown" is expected; once one four-byte certificate is added, a
        // 32-character lower-case hex string is expected.
        assertEquals("unknown", DeviceUtils.appSign());
        byte[] cert = {1, 2, 3, 4};
        info.signatures = new Signature[] {new Signature(cert)};
        assertEquals("08d6c05a21512a79a1dfeb9d2a8f262f", DeviceUtils.appSign());

        // These expected values are what the test package reports under Robolectric.
        assertEquals("com.ss.union.game.sdk", DeviceUtils.getAppPackageName());
        assertEquals("1.0", DeviceUtils.getVersionName());
        assertEquals(1, DeviceUtils.getVersionCode());
        assertEquals("34", DeviceUtils.appTargetSdkVersion());
        assertEquals("16", DeviceUtils.appMinSdkVersion());

        info.applicationInfo.nonLocalizedLabel = "Plain Label";
        assertEquals("Plain Label", DeviceUtils.getAppName());
        // Once labelRes is set, the resource string is expected even though nonLocalizedLabel
        // still holds "Plain Label".
        info.applicationInfo.labelRes = android.R.string.ok;
        assertEquals(context.getString(android.R.string.ok), DeviceUtils.getAppName());
    }

    @Test
    public void deviceFactsComeFromBuildConfigurationAndSettings() {
        ShadowBuild.setModel("Pad X1");
        ShadowBuild.setBrand("ACME");
        ShadowBuild.setVersionRelease("15");
        ShadowWebSettings.setDefaultUserAgent("agent/1.0");
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("Pad X1", DeviceUtils.getModel());
        // Brand is expected lower-cased, and the OS API level is expected to be 35 whatever
        // release string was set above.
        assertEquals("acme", DeviceUtils.getBrand());
        assertEquals(35, DeviceUtils.getOsApi());
        assertEquals("15", DeviceUtils.getOsVersion());
        assertEquals("agent/1.0", DeviceUtils.getDefaultUserAgent());
        assertEquals("a1b2c3", DeviceUtils.getAndroidId());

        assertEquals("en", DeviceUtils.getLanguage());
        assertFalse(DeviceUtils.isPad());
        // Switching qualifiers to French and a large screen changes both the reported language and
        // the tablet check.
        RuntimeEnvironment.setQualifiers("fr-large");
        assertEquals("fr", DeviceUtils.getLanguage());
        assertTrue(DeviceUtils.isPad());
    }

    @Test
    public void timeZoneOffsetIsWholeHoursClampedToTwelve() {
        TimeZone saved = TimeZone.getDefault();
        try {
            // Kolkata is UTC+5:30, so whole hours truncate to 5. Kiritimati is UTC+14 and GMT-13
            // is 13 hours behind, and both are clamped to ±12.
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
            assertEquals(5, DeviceUtils.getTimeZoneOffset());
            TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Kiritimati"));
            assertEquals(12, DeviceUtils.getTimeZoneOffset());
            TimeZone.setDefault(TimeZone.getTimeZone("GMT-13:00"));
            assertEquals(-12, DeviceUtils.getTimeZoneOffset());
        } finally {
            // The JVM's default zone is global, so it is restored even when an assertion fails.
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void telephonyFacts() {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // No operator gives "". "46" is shorter than the three digits an MCC needs, so it also
        // gives "". "46001" gives its first three, "460".
        assertEquals("", DeviceUtils.getMCC());
        shadowOf(telephony).setNetworkOperator("46");
        assertEquals("", DeviceUtils.getMCC());
        shadowOf(telephony).setNetworkOperator("46001");
        assertEquals("460", DeviceUtils.getMCC());

        // Invalid IMEIs are not cached, so each one is read again.
        for (String invalid : new String[] {null, "", "UnKnown", "000000000000000"}) {
            shadowOf(telephony).setDeviceId(invalid);
            assertEquals("", DeviceUtils.getImei());
        }
        // The first valid IMEI is cached, so a later all-zero device id still returns it.
        shadowOf(telephony).setDeviceId("356938035643809");
        assertEquals("356938035643809", DeviceUtils.getImei());
        shadowOf(telephony).setDeviceId("000000000000000");
        assertEquals("356938035643809", DeviceUtils.getImei());

        shadowOf(telephony).setSubscriberId("460001234567890");
        assertEquals("460001234567890", DeviceUtils.getImsi());
    }

    @Test
    public void hardwareFacts() throws Exception {
        // The counted cores may exceed availableProcessors but must not fall below it.
        assertTrue(DeviceUtils.getNumberOfCPUCores() >= Runtime.getRuntime().availableProcessors());
        int freq = DeviceUtils.getCPUMaxFreqKHz();
        File maxFreq = new File("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
        // When the sysfs max-frequency file is readable a positive kHz value is expected;
        // otherwise -1 or a multiple of 1000.
        assertTrue(maxFreq.canRead() ? freq > 0 : freq == -1 || freq % 1000 == 0);

        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // 3L << 30 is 3 GiB, 3221225472 bytes, expected back unchanged from the shadowed
        // ActivityManager.
        memoryInfo.totalMem = 3L << 30;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memoryInfo);
        assertEquals(3L << 30, DeviceUtils.getTotalMemory());
    }

    @Test
    public void cpuRangeAndInfoLinesAreParsed() throws Exception {
        Method parseCpuCount = DeviceUtils.class.getDeclaredMethod("parseCpuCount", String.class);
        parseCpuCount.setAccessible(true);
        // "0-7" counts 7 - 0 + 1 = 8 cores, while a single number, a list with a comma and null
        // all give -1.
        assertEquals(8, parseCpuCount.invoke(null, "0-7"));
        assertEquals(-1, parseCpuCount.invoke(null, "0"));
        assertEquals(-1, parseCpuCount.invoke(null, "0-3,5"));
        assertEquals(-1, parseCpuCount.invoke(null, (String) null));

        File info = File.createTempFile("cpuinfo", null);
        try (FileWriter writer = new FileWriter(info)) {
            // Lines follow the /proc/cpuinfo shape of name, tabs, colon, value, and "2400.000" is
            // expected to read as its integer part, 2400.
            writer.write("processor\t: 0\ncpu MHz\t\t: 2400.000\n");
        }
        Method find = DeviceUtils.class.getDeclaredMethod("findMemInfoValue", String.class, FileInputStream.class);
        find.setAccessible(true);
        for (String[] nameAndValue : new String[][] {{"cpu MHz", "2400"}, {"processor", "0"}, {"cache", "-1"}}) {
            // Each lookup opens a fresh stream at the start of the file; a name that is absent,
            // such as "cache", gives -1.
            try (FileInputStream stream = new FileInputStream(info)) {
                assertEquals(Integer.valueOf(nameAndValue[1]), find.invoke(null, nameAndValue[0], stream));
            }
        }
        info.delete();
    }

    @Test
    public void withoutContextGettersGiveTheirEmptyValue() throws Exception {
        Field field = GlobalApplicationUtils.class.getDeclaredField("context");
        field.setAccessible(true);
        // Nulls the stored context, so each getter must fall back to its empty value: "", -1,
        // "unknown" or false.
        field.set(null, null);
        assertEquals("", DeviceUtils.getMCC());
        assertEquals("", DeviceUtils.getLanguage());
        assertEquals("", DeviceUtils.getAppName());
        assertEquals("", DeviceUtils.getVersionName());
        assertEquals(-1, DeviceUtils.getVersionCode());
        assertEquals("unknown", DeviceUtils.appTargetSdkVersion());
        assertEquals("unknown", DeviceUtils.appMinSdkVersion());
        assertEquals("unknown", DeviceUtils.appSign());
        assertEquals("", DeviceUtils.getAppPackageName());
        assertEquals("", DeviceUtils.getDefaultUserAgent());
        assertFalse(DeviceUtils.isPad());
        assertEquals(-1, DeviceUtils.getTotalMemory());
    }
}
