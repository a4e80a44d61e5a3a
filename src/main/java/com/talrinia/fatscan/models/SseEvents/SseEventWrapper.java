/*
 * Gson target for a JSON object whose "data" key holds one SseEvent and whose "included" key holds
 * a list of SseIncluded.
 */
package com.talrinia.fatscan.models.SseEvents;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SseEventWrapper {

    @SerializedName("data") private SseEvent data;
    /**
     * Stays null when the JSON has no "included" key.
     */
    @SerializedName("included") private List<SseIncluded> sseIncluded;

    public SseEventWrapper() {
    }

    public SseEvent getData() {
        return data;
    }

    public void setData(SseEvent data) {
        this.data = data;
    }

    public List<SseIncluded> getSseIncluded() {
        return sseIncluded;
    }

    public void setSseIncluded(List<SseIncluded> sseIncluded) {
        this.sseIncluded = sseIncluded;
    }
}
