// Stand-in for the barcode-scanner SDK's overlay that marks codes on the camera view; with no
// frames there is nothing to mark, so it only keeps its viewfinder.
package com.belritra.datacapture.barcode.ui.overlay;

import com.belritra.datacapture.barcode.capture.BarcodeCapture;
import com.belritra.datacapture.core.ui.DataCaptureView;
import com.belritra.datacapture.core.ui.viewfinder.RectangularViewfinder;

public class BarcodeCaptureOverlay {
    private RectangularViewfinder viewfinder;

    private BarcodeCaptureOverlay() {
    }

    public static BarcodeCaptureOverlay newInstance(BarcodeCapture barcodeCapture, DataCaptureView view,
                                                    BarcodeCaptureOverlayStyle style) {
        return new BarcodeCaptureOverlay();
    }

    public void setViewfinder(RectangularViewfinder viewfinder) {
        this.viewfinder = viewfinder;
    }
}
