// Stand-in for the barcode-scanner SDK's capture settings: enabled symbologies and duplicate filter.
package com.belritra.datacapture.barcode.capture;

import com.belritra.datacapture.barcode.data.Symbology;
import com.belritra.datacapture.core.time.TimeInterval;

import java.util.HashSet;
import java.util.Set;

public class BarcodeCaptureSettings {
    private final Set<Symbology> enabledSymbologies = new HashSet<>();
    private TimeInterval codeDuplicateFilter;

    /**
     * These are only stored: nothing here limits scanning to them, unlike the SDK.
     */
    public void enableSymbologies(Set<Symbology> symbologies) {
        enabledSymbologies.addAll(symbologies);
    }

    public void setCodeDuplicateFilter(TimeInterval interval) {
        codeDuplicateFilter = interval;
    }
}
