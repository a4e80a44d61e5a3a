// Stand-in for the barcode-scanner SDK's capture feedback: what a successful scan gives.
package com.belritra.datacapture.barcode.capture;

import com.belritra.datacapture.core.common.feedback.Feedback;

public class BarcodeCaptureFeedback {
    private Feedback success;

    public void setSuccess(Feedback feedback) {
        success = feedback;
    }
}
