// Stand-in for the barcode-scanner SDK's camera frame; the stand-in camera delivers none.
package com.belritra.datacapture.core.data;

public class FrameData {
}
