/*
 * Widens the letter spacing of a TextView. On Lollipop and later it calls setLetterSpacing with
 * 0.1 em. On older versions it rebuilds the text with a no-break space after every character and
 * shrinks each of those spaces to a tenth of its width with ScaleXSpan.
 */
package com.talrinia.fatscan.utils;

import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ScaleXSpan;
import android.widget.TextView;

public class ViewUtils {
    private static final float LETTER_SPACING_EM = 0.1f;
    private static final float DEFAULT_BUTTON_LETTER_SPACING = 0.1f;

    public static void setLetterSpacing(TextView textView) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            String text = textView.getText().toString();
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < text.length(); i++) {
                builder.append(String.valueOf(text.charAt(i)));
                if (i <= text.length()) {
                    builder.append("\u00A0");
                }
            }
            // The no-break spaces keep the padded text from wrapping at the inserted gaps.
            SpannableString finalText = new SpannableString(builder.toString());
            if (builder.toString().length() > 1) {
                // Inserted spaces sit at odd indices. For "AB" the builder holds "A", space, "B",
                // space, so spans cover indices 1 and 3.
                for (int i = 1; i < builder.toString().length(); i += 2) {
                    finalText.setSpan(
                            new ScaleXSpan(LETTER_SPACING_EM), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            // SPANNABLE keeps the ScaleXSpans attached to the text that is set.
            textView.setText(finalText, TextView.BufferType.SPANNABLE);
        } else {
            textView.setLetterSpacing(DEFAULT_BUTTON_LETTER_SPACING);
        }
    }
}
