// Stand-in for the barcode-scanner SDK's capture context, which needs a licence server and a
// camera device. Its licence check always refuses, so no frame ever becomes a result.
package com.belritra.datacapture.core.capture;

import android.util.Log;

import com.belritra.datacapture.core.source.Camera;

import java.util.ArrayList;
import java.util.List;

public class DataCaptureContext {
    private static final String TAG = "DataCaptureContext";

    private final String licenseError;
    private final List<DataCaptureMode> modes = new ArrayList<>();
    private Camera frameSource;

    private DataCaptureContext(String licenseError) {
        this.licenseError = licenseError;
    }

    public static DataCaptureContext forLicenseKey(String licenseKey) {
        DataCaptureContext context = new DataCaptureContext(checkLicense(licenseKey));
        Log.w(TAG, "Licence refused: " + context.licenseError);
        return context;
    }

    /** As a licence server would, but none can be reached from here: every key is refused. */
    private static String checkLicense(String licenseKey) {
        if (licenseKey == null || licenseKey.trim().isEmpty()) {
            return "no licence key";
        }
        return "the licence server could not confirm the key";
    }

    public void setFrameSource(Camera camera) {
        frameSource = camera;
    }

    public void addMode(DataCaptureMode mode) {
        modes.add(mode);
    }

    public void removeMode(DataCaptureMode mode) {
        modes.remove(mode);
    }
}
