/*
 * Carries one UpdateResponse, set in the constructor and returned unchanged by its getter.
 */
package com.talrinia.fatscan.events;

import com.talrinia.fatscan.models.UpdateResponse;

public class AppUpdateEvent {
    private UpdateResponse updateResponse;

    public AppUpdateEvent(UpdateResponse updateResponse) {
        this.updateResponse = updateResponse;
    }

    public UpdateResponse getUpdateResponse() {
        return updateResponse;
    }
}
