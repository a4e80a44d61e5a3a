// Stand-in for the barcode-scanner SDK's vibration feedback.
package com.belritra.datacapture.core.common.feedback;

public class Vibration {
    private Vibration() {
    }

    public static Vibration defaultVibration() {
        return new Vibration();
    }
}
