/*
 * Puts a check-in action under a top-level data key, which is the JSON shape Gson writes and reads
 * for this type.
 */
package com.talrinia.fatscan.models;

import com.google.gson.annotations.SerializedName;

public class CheckInActionWrapper {

    @SerializedName("data")
    private CheckInCommitAction data;

    public CheckInCommitAction getData() {
        return data;
    }

    public void setData(CheckInCommitAction data) {
        this.data = data;
    }

}
