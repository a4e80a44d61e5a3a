// Stand-in for the barcode-scanner SDK's viewfinder styles.
package com.belritra.datacapture.core.ui.viewfinder;

public enum RectangularViewfinderStyle {
    SQUARE
}
