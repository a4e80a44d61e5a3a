/*
 * Callback interface: success receives an UpdateResponse, and failure takes no arguments.
 */
package com.talrinia.fatscan.Listeners;

import com.talrinia.fatscan.models.UpdateResponse;

public interface UpdateListener {
    void onUpdateSuccess(UpdateResponse response);
    void OnUpdateFailure();
}
