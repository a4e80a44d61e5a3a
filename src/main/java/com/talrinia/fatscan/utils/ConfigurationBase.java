/*
 * A thin typed wrapper over the app's default SharedPreferences, used by Configuration through its
 * protected getters and setters. Each setter opens a fresh editor, writes one key and commits
 * before returning, so a read straight after sees the new value. Each getter without a default
 * falls back to null, 0, 0L or false, and dates are kept as millisecond longs.
 */
package com.talrinia.fatscan.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Date;

public class ConfigurationBase {

    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static SharedPreferences.Editor getPreferencesEditor(Context context) {
        return getPreferences(context).edit();
    }

    public static void clearPrefs(Context context) {
        // Removes every key in the default preferences file, not only the ones Configuration
        // names, and writes the change at once.
        getPreferencesEditor(context).clear().commit();
    }

    protected static String getString(Context context, String preferenceKey, String defaultValue) {
        return getPreferences(context).getString(preferenceKey, defaultValue);
    }

    protected static String getString(Context context, String preferenceKey) {
        return getPreferences(context).getString(preferenceKey, null);
    }

    protected static void setString(Context context, String preferenceKey, String value) {
        // commit writes on the calling thread and its success flag is dropped, so every setter
        // here waits for its write to finish.
        getPreferencesEditor(context).putString(preferenceKey, value).commit();
    }

    protected static int getInt(Context context, String preferenceKey, int defaultValue) {
        return getPreferences(context).getInt(preferenceKey, defaultValue);
    }

    protected static int getInt(Context context, String preferenceKey) {
        return getPreferences(context).getInt(preferenceKey, 0);
    }

    protected static void setInt(Context context, String preferenceKey, int value) {
        getPreferencesEditor(context).putInt(preferenceKey, value).commit();
    }

    protected static long getLong(Context context, String preferenceKey, long defaultValue) {
        return getPreferences(context).getLong(preferenceKey, defaultValue);
    }

    protected static long getLong(Context context, String preferenceKey) {
        return getPreferences(context).getLong(preferenceKey, 0L);
    }

    protected static void setLong(Context context, String preferenceKey, long value) {
        getPreferencesEditor(context).putLong(preferenceKey, value).commit();
    }

    protected static boolean getBoolean(Context context, String preferenceKey, boolean defaultValue) {
        return getPreferences(context).getBoolean(preferenceKey, defaultValue);
    }

    protected static boolean getBoolean(Context context, String preferenceKey) {
        return getPreferences(context).getBoolean(preferenceKey, false);
    }

    protected static void setBoolean(Context context, String preferenceKey, boolean value) {
        getPreferencesEditor(context).putBoolean(preferenceKey, value).commit();
    }

    protected static Date getDate(Context context, String preferenceKey, Date defaultValue) {
        // -1 marks a missing date: a key that was never written reads as -1, and setDate(null)
        // stores -1, so both return defaultValue.
        long value = getPreferences(context).getLong(preferenceKey, -1);
        if (value == -1) {
            return defaultValue;
        } else {
            return new Date(value);
        }
    }

    protected static Date getDate(Context context, String preferenceKey) {
        // With null as the default, a missing or cleared date comes back as null.
        return getDate(context, preferenceKey, null);
    }

    protected static void setDate(Context context, String preferenceKey, Date value) {
        long longValue = -1;
        if (value != null) {
            // Stores epoch milliseconds. For example, a Date 1000 ms after the epoch is saved as
            // 1000 and read back as the same instant.
            longValue = value.getTime();
        }
        getPreferencesEditor(context).putLong(preferenceKey, longValue).commit();
    }

}
