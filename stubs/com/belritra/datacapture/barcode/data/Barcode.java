// Stand-in for the barcode-scanner SDK's recognized barcode: holds its data.
package com.belritra.datacapture.barcode.data;

public class Barcode {
    private final String data;

    public Barcode(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
