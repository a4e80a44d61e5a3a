/*
 * Shows a live camera view that scans QR and Code 128 barcodes and passes the data of newly
 * recognized codes to attemptCheckIn. onCreateView builds everything once: a capture context from
 * a license key string, the default camera as its frame source, the capture mode with this
 * fragment as listener, and a capture view with a square viewfinder that becomes the fragment's
 * root. After that, the lifecycle methods only toggle the shared barcodeCapture and camera fields.
 * onResume turns both on, onPause turns both off, and onDestroy detaches the listener and the mode
 * from the context.
 */
package com.talrinia.fatscan.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.talrinia.fatscan.R;
import com.belritra.datacapture.barcode.capture.BarcodeCapture;
import com.belritra.datacapture.barcode.capture.BarcodeCaptureListener;
import com.belritra.datacapture.barcode.capture.BarcodeCaptureSession;
import com.belritra.datacapture.barcode.capture.BarcodeCaptureSettings;
import com.belritra.datacapture.barcode.data.Barcode;
import com.belritra.datacapture.barcode.data.Symbology;
import com.belritra.datacapture.barcode.ui.overlay.BarcodeCaptureOverlay;
import com.belritra.datacapture.barcode.ui.overlay.BarcodeCaptureOverlayStyle;
import com.belritra.datacapture.core.capture.DataCaptureContext;
import com.belritra.datacapture.core.common.feedback.Feedback;
import com.belritra.datacapture.core.common.feedback.Vibration;
import com.belritra.datacapture.core.data.FrameData;
import com.belritra.datacapture.core.source.Camera;
import com.belritra.datacapture.core.source.FrameSourceState;
import com.belritra.datacapture.core.time.TimeInterval;
import com.belritra.datacapture.core.ui.DataCaptureView;
import com.belritra.datacapture.core.ui.viewfinder.RectangularViewfinder;
import com.belritra.datacapture.core.ui.viewfinder.RectangularViewfinderStyle;

import java.util.HashSet;
import java.util.Set;

public class ScannerFragment extends BaseFragment implements BarcodeCaptureListener {

    private String TAG = "ScannerFragment";

    private DataCaptureContext dataCaptureContext;
    private DataCaptureView dataCaptureView;
    private BarcodeCapture barcodeCapture;
    /**
     * Passed to the duplicate filter below, so the same code held in view is not reported again
     * within 2500 ms, that is 2.5 seconds.
     */
    private final int scanPause = 2500;
    private Camera camera;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /*
         * Create the DataCaptureContext using the api key
         */
        dataCaptureContext = DataCaptureContext.forLicenseKey(getString(R.string.belritra_api_key));

        /*
         * Prepare the camera frame source
         */
        camera = Camera.getDefaultCamera(BarcodeCapture.createRecommendedCameraSettings());
        // Without a camera nothing here can work, so the fragment fails at once instead of
        // building a view with no frame source.
        if (camera == null)
            throw new IllegalStateException("Requires a camera, which failed to initialize.");

        dataCaptureContext.setFrameSource(camera);

        /*
         * Prepare barcode settings for QR and Code 128 scanning
         */

        Set<Symbology> symbologies = new HashSet<>();
        symbologies.add(Symbology.QR);
        symbologies.add(Symbology.CODE128);

        BarcodeCaptureSettings settings = new BarcodeCaptureSettings();
        settings.enableSymbologies(symbologies);
        // The filter works per code value, so a different ticket can still be reported within the
        // pause.
        settings.setCodeDuplicateFilter(TimeInterval.millis(scanPause));

        /*
         * Initialise the scanner
         */
        barcodeCapture = BarcodeCapture.forDataCaptureContext(dataCaptureContext, settings);
        barcodeCapture.addListener(this);
        // Success feedback is vibration only, because the second argument, the sound, is null.
        barcodeCapture.getFeedback().setSuccess(new Feedback(Vibration.defaultVibration(), null));

        /*
         * Create the data capture view and set the viewfinder
         */
        dataCaptureView = DataCaptureView.newInstance(requireContext(), dataCaptureContext);

        BarcodeCaptureOverlay barcodeCaptureOverlay = BarcodeCaptureOverlay.newInstance(barcodeCapture, dataCaptureView, BarcodeCaptureOverlayStyle.FRAME);
        // The square viewfinder marks the area where the user should hold the code.
        barcodeCaptureOverlay.setViewfinder(new RectangularViewfinder(RectangularViewfinderStyle.SQUARE));

        // The capture view itself is returned as the root view and no layout is inflated here.
        return dataCaptureView;
    }

    /**
     * Recognition is disabled first and the camera is then switched off, and the null callback
     * means the outcome of the switch is not reported back.
     */
    private void pauseFrameSource() {
        barcodeCapture.setEnabled(false);
        camera.switchToDesiredState(FrameSourceState.OFF, null);
    }

    /**
     * Mirrors pauseFrameSource in the opposite direction, re-enabling recognition and asking the
     * camera to turn on.
     */
    private void resumeFrameSource() {
        barcodeCapture.setEnabled(true);
        camera.switchToDesiredState(FrameSourceState.ON, null);
    }

    @Override
    public void onPause() {
        // Scanning and the camera stop whenever the fragment leaves the foreground, and onResume
        // turns both back on.
        pauseFrameSource();

        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Removing the listener and the mode stops the capture context from calling back into a
        // destroyed fragment.
        barcodeCapture.removeListener(this);
        dataCaptureContext.removeMode(barcodeCapture);

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        resumeFrameSource();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_scanner;
    }

    @Override
    public void onBarcodeScanned(@NonNull BarcodeCapture barcodeCapture, @NonNull BarcodeCaptureSession barcodeCaptureSession, @NonNull FrameData frameData) {
        // A session can hold no newly recognized codes, and in that case get(0) below would throw.
        if(barcodeCaptureSession.getNewlyRecognizedBarcodes().isEmpty()) return;

        // When one frame holds several new codes, only the first is checked in and the rest are
        // dropped.
        Barcode firstRecognizedBarcode = barcodeCaptureSession.getNewlyRecognizedBarcodes().get(0);
        attemptCheckIn(firstRecognizedBarcode.getData());
    }

    /**
     * Required by the listener interface; nothing happens when observation starts or stops, or
     * when a session updates.
     */
    @Override
    public void onObservationStarted(@NonNull BarcodeCapture barcodeCapture) {

    }

    @Override
    public void onObservationStopped(@NonNull BarcodeCapture barcodeCapture) {

    }

    @Override
    public void onSessionUpdated(@NonNull BarcodeCapture barcodeCapture, @NonNull BarcodeCaptureSession barcodeCaptureSession, @NonNull FrameData frameData) {

    }
}
