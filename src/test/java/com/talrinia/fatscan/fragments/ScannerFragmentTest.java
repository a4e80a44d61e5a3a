/*
 * Drives the scanner tab by calling onBarcodeScanned directly with a session holding one barcode.
 * It checks the answer dialog, the sound played, the stored check-in, the queued PendingAction and
 * the queued job for a valid code, a repeat and an unknown code.
 */
package com.talrinia.fatscan.fragments;

import android.app.Dialog;
import android.media.SoundPool;

import com.belritra.datacapture.barcode.capture.BarcodeCaptureSession;
import com.belritra.datacapture.barcode.data.Barcode;
import com.belritra.datacapture.core.data.FrameData;
import com.talrinia.fatscan.CheckInData;
import com.talrinia.fatscan.R;
import com.talrinia.fatscan.models.PendingAction;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScannerFragmentTest extends CheckInData {

    /**
     * Passes null for the first argument and an empty FrameData; idle() runs the posted UI work so
     * the dialog exists before any assertion.
     */
    private static void scan(ScannerFragment scanner, String code) {
        scanner.onBarcodeScanned(null, new BarcodeCaptureSession(Collections.singletonList(new Barcode(code))), new FrameData());
        idle();
    }

    @Test
    public void scansAnswerValidCheckedInAndUnknownCodes() throws Exception {
        open("", 5, "1001");
        tab(1);
        ScannerFragment scanner = (ScannerFragment) screen.get().getSupportFragmentManager().findFragmentByTag("tab2");
        // soundPool is a private field of BaseFragment, read by reflection so its Robolectric
        // shadow can record which sounds were played.
        Field pool = BaseFragment.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        ShadowSoundPool sounds = shadowOf((SoundPool) pool.get(scanner));
        // Fires the pool's load-complete callback for the correct sound.
        sounds.notifyResourceLoaded(R.raw.correct, true);
        // Clears jobs queued during setup, so jobs() below lists only what the scan queues, here
        // the commit job 1003.
        clearJobs();

        scan(scanner, "HLF-0001");
        assertEquals("Maya Patel", dialogText(R.id.scanner_response_title));
        assertEquals("General Admission", dialogText(R.id.scanner_response_message));
        assertTrue(sounds.wasResourcePlayed(R.raw.correct));
        assertTrue(ticket("HLF-0001").isCheckedIn());
        assertEquals("HLF-0001", realm.where(PendingAction.class).findFirst().getTicketReference());
        assertEquals(Collections.singletonList(1003), jobs());

        // A repeat scan straight after the first shows no new dialog; only after two seconds of
        // looper time does the same code get the already-checked-in answer.
        Dialog answer = ShadowDialog.getLatestDialog();
        scan(scanner, "HLF-0001");
        assertSame(answer, ShadowDialog.getLatestDialog());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        scan(scanner, "HLF-0001");
        assertEquals(context.getString(R.string.already_checked_in), dialogText(R.id.scanner_response_title));
        assertTrue(sounds.wasResourcePlayed(R.raw.incorrect));

        // Forgets earlier plays, so the incorrect sound asserted next comes from the unknown code.
        sounds.clearPlayed();
        scan(scanner, "XYZ-0009");
        assertEquals(context.getString(R.string.scan_failed), dialogText(R.id.scanner_response_title));
        assertTrue(sounds.wasResourcePlayed(R.raw.incorrect));
        // The repeat and unknown scans add no PendingAction; the only one is from the first scan.
        assertEquals(1, realm.where(PendingAction.class).findAll().size());
    }
}
