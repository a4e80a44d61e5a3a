// Stand-in for the barcode-scanner SDK's barcode capture mode: keeps its settings, enabled flag,
// feedback and listeners. Its context's licence is refused, so it never reports a scan.
package com.belritra.datacapture.barcode.capture;

import com.belritra.datacapture.core.capture.DataCaptureContext;
import com.belritra.datacapture.core.capture.DataCaptureMode;
import com.belritra.datacapture.core.source.CameraSettings;

import java.util.ArrayList;
import java.util.List;

public class BarcodeCapture implements DataCaptureMode {
    private final BarcodeCaptureSettings settings;
    private final BarcodeCaptureFeedback feedback = new BarcodeCaptureFeedback();
    private final List<BarcodeCaptureListener> listeners = new ArrayList<>();
    private boolean enabled = true;

    private BarcodeCapture(BarcodeCaptureSettings settings) {
        this.settings = settings;
    }

    public static BarcodeCapture forDataCaptureContext(DataCaptureContext context, BarcodeCaptureSettings settings) {
        BarcodeCapture barcodeCapture = new BarcodeCapture(settings);
        if (context != null) {
            context.addMode(barcodeCapture);
        }
        return barcodeCapture;
    }

    public static CameraSettings createRecommendedCameraSettings() {
        return new CameraSettings();
    }

    /**
     * Listeners are only kept in this stub and nothing here ever calls them, while the SDK calls
     * them as codes are scanned.
     */
    public void addListener(BarcodeCaptureListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(BarcodeCaptureListener listener) {
        listeners.remove(listener);
    }

    public BarcodeCaptureFeedback getFeedback() {
        return feedback;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
