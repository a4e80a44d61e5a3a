package com.talrinia.fatscan.utils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.realm.RealmObject;

import java.util.Date;

public class GsonHelper {

    /**
     * Gson that reads and writes dates with DateSerializer and skips the fields RealmObject itself
     * declares, so Realm models parse like plain objects.
     */
    public static Gson getRealmStandardConfig() {
        return new GsonBuilder()
                .registerTypeAdapter(Date.class, new DateSerializer())
                .setExclusionStrategies(new ExclusionStrategy() {
                    @Override
                    public boolean shouldSkipField(FieldAttributes f) {
                        return f.getDeclaringClass().equals(RealmObject.class);
                    }

                    @Override
                    public boolean shouldSkipClass(Class<?> clazz) {
                        return false;
                    }
                })
                .create();
    }
}
