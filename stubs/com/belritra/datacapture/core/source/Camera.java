// Stand-in for the barcode-scanner SDK's camera frame source: it drives no device, delivers no
// frames and keeps the state it is switched to.
package com.belritra.datacapture.core.source;

public class Camera {
    private FrameSourceState currentState = FrameSourceState.OFF;

    private Camera() {
    }

    public static Camera getDefaultCamera(CameraSettings settings) {
        return new Camera();
    }

    /** Switches at once; whenDone, if given, runs afterwards. */
    public void switchToDesiredState(FrameSourceState state, Runnable whenDone) {
        currentState = state;
        if (whenDone != null) {
            whenDone.run();
        }
    }

    public FrameSourceState getCurrentState() {
        return currentState;
    }
}
