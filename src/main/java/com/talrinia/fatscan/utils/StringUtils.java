package com.talrinia.fatscan.utils;

import android.text.TextUtils;
import android.util.Patterns;

public class StringUtils {

    /**
     * Drops whitespace at the end, such as the space a keyboard adds after an address.
     */
    public static String removeTrailingSpace(String text) {
        return text.replaceAll("\\s+$", "");
    }

    /**
     * False for an empty address.
     */
    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
