/*
 * Upgrade check result parsed by Gson: whether an upgrade is forced or recommended, plus the
 * latest version string. The getters are read-only, and a missing flag parses as false.
 */
package com.talrinia.fatscan.models;

import com.google.gson.annotations.SerializedName;

public class UpdateResponse {

    @SerializedName("force_upgrade")
    private boolean forced;

    @SerializedName("recommend_upgrade")
    private boolean recommend;

    @SerializedName("latest_version")
    private String latestVersion;

    public boolean isForced() {
        return forced;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public String getLatestVersion() {
        return latestVersion;
    }
}
