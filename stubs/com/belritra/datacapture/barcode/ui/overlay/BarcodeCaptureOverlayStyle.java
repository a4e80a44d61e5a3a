// Stand-in for the barcode-scanner SDK's overlay styles.
package com.belritra.datacapture.barcode.ui.overlay;

public enum BarcodeCaptureOverlayStyle {
    FRAME
}
