// Stand-in for the barcode-scanner SDK's frame source states.
package com.belritra.datacapture.core.source;

public enum FrameSourceState {
    ON, OFF
}
