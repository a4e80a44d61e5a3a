/*
 * Reads device identity from the Android secure settings and build constants, and app identity
 * from the package manager; getSupportInformation joins them into one text block. The version
 * lookups throw when the package is not found, but the support builder catches that and prints
 * "Unknown" instead, so building the block does not fail in that case.
 */
package com.talrinia.fatscan.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

public class AppConfiguration {

    public static String getDeviceId(Context context) {
        // ANDROID_ID is read from the secure settings each time this is called, and nothing here
        // caches it.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getAppVersionName(Context context) throws PackageManager.NameNotFoundException {
        PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        return pInfo.versionName;
    }

    public static int getAppVersionCode(Context context) throws PackageManager.NameNotFoundException {
        PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        return pInfo.versionCode;
    }

    public static String getAndroidReleaseVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getApplicationLabel(Context context) {
        return context.getString(context.getApplicationInfo().labelRes);
    }

    /**
     * Each field sits on its own "Label: value" line and the block ends with a blank line. For
     * example it ends "App version: 1.2\nApp code: 12\n\n", so text appended after it starts a new
     * paragraph.
     */
    public static String getSupportInformation(Context context) {
        String supportInformation = "Device ID: " + AppConfiguration.getDeviceId(context) + "\n" +
                "Manufacturer: " + AppConfiguration.getDeviceManufacturer() + "\n" +
                "Model: " + AppConfiguration.getDeviceModel() + "\n" +
                "Android version: " + AppConfiguration.getAndroidReleaseVersion() + "\n";

        String versionName = "Unknown";
        try {
            versionName = AppConfiguration.getAppVersionName(context);
        } catch (PackageManager.NameNotFoundException e) {
        }

        String versionCode = "Unknown";
        try {
            // The int is boxed to Integer so it can become text, so a code of 12 gives "12" in
            // place of "Unknown".
            versionCode = ((Integer) AppConfiguration.getAppVersionCode(context)).toString();
        } catch (PackageManager.NameNotFoundException e) {
        }

        supportInformation += "App version: " + versionName + "\n" +
                "App code: " + versionCode + "\n\n";

        return supportInformation;
    }
}
