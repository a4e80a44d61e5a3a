// Stand-in for the barcode-scanner SDK's symbologies: the ones the app enables.
package com.belritra.datacapture.barcode.data;

public enum Symbology {
    QR, CODE128
}
