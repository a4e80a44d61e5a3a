// Stand-in for the barcode-scanner SDK's scan feedback: a vibration and a sound (null for none).
package com.belritra.datacapture.core.common.feedback;

import android.net.Uri;

public class Feedback {
    private final Vibration vibration;
    private final Uri sound;

    public Feedback(Vibration vibration, Uri sound) {
        this.vibration = vibration;
        this.sound = sound;
    }
}
