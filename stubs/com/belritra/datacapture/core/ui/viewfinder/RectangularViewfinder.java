// Stand-in for the barcode-scanner SDK's rectangular viewfinder; the stand-in view draws none.
package com.belritra.datacapture.core.ui.viewfinder;

public class RectangularViewfinder {
    private final RectangularViewfinderStyle style;

    public RectangularViewfinder(RectangularViewfinderStyle style) {
        this.style = style;
    }
}
