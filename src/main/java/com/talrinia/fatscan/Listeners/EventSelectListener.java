/*
 * Callback interface declaring a single no-argument method, onEventSelected.
 */
package com.talrinia.fatscan.Listeners;

public interface EventSelectListener {
    void onEventSelected();
}
