/*
 * Name and address of a place, read from JSON by Gson and stored in Realm, which relies on the
 * public no-argument constructor to create instances.
 */
package com.talrinia.fatscan.models;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

public class PlaceBlock extends RealmObject {

    @SerializedName("name")
    private String name;

    @SerializedName("address")
    private String address;

    public PlaceBlock() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
