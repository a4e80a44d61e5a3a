// Stand-in for the barcode-scanner SDK's capture mode type: what a DataCaptureContext holds.
package com.belritra.datacapture.core.capture;

public interface DataCaptureMode {
}
