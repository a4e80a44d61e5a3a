/*
 * A Gson adapter that writes dates as ISO-like text with a numeric zone offset and reads them
 * back. Reading tries a zoned pattern first and a zone-less one second. When neither pattern
 * matches, deserialize logs both failures and returns null instead of throwing.
 */
package com.talrinia.fatscan.utils;

import android.util.Log;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateSerializer implements JsonSerializer<Date>, JsonDeserializer<Date> {

    private static String TAG = "DateSerialize";

    @Override
    public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
        // "Z" prints a numeric offset such as "+0100", taken from the formatter's default time
        // zone.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
        String formattedDate = fmt.format(src);
        return new JsonPrimitive(formattedDate);
    }

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        SimpleDateFormat fmt = null;
        try {
            fmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz");
            return fmt.parse(json.getAsString());
        } catch (ParseException e) {
            // The first failure is only noted here; its exception is logged again at the end if
            // the fallback also fails.
            Log.v("DateUtils", "First failed");
            try {
                // Text with no zone part, such as one ending "T13:30:00", is read in the device's
                // default time zone.
                fmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
                return fmt.parse(json.getAsString());
            } catch (ParseException e2) {
                Log.e(TAG, "Unable to parse date : " + json.getAsString(), e2);
            }

            Log.e(TAG, "Unable to parse date : " + json.getAsString(), e);
            return null;
        }
    }
}
