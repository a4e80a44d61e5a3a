// Stand-in for the barcode-scanner SDK's camera preview: a plain, empty view for the Scan tab.
package com.belritra.datacapture.core.ui;

import android.content.Context;
import android.widget.FrameLayout;

import com.belritra.datacapture.core.capture.DataCaptureContext;

public class DataCaptureView extends FrameLayout {
    private DataCaptureView(Context context) {
        super(context);
    }

    public static DataCaptureView newInstance(Context context, DataCaptureContext dataCaptureContext) {
        return new DataCaptureView(context);
    }
}
