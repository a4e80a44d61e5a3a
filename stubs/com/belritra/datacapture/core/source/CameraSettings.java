// Stand-in for the barcode-scanner SDK's camera settings; the stand-in camera needs none.
package com.belritra.datacapture.core.source;

public class CameraSettings {
}
