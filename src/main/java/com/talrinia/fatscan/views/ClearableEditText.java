/*
 * EditText that shows a clear icon on its right while it is focused and non-empty. Tapping the
 * icon empties the text, notifies an optional listener and hides the keyboard. init registers the
 * view as its own touch, focus and text listener. The right compound drawable slot doubles as the
 * visibility flag: non-null means shown. clearDrawable keeps the icon while it is hidden, taken
 * from the XML right drawable or a default cross, and drawn at half size.
 */
package com.talrinia.fatscan.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.talrinia.fatscan.R;

public class ClearableEditText extends AppCompatEditText implements View.OnTouchListener,
        View.OnFocusChangeListener, TextWatcher {
    /**
     * While the icon is hidden, slot 2 is null, so this field is the only reference to the icon.
     */
    private Drawable clearDrawable;
    private OnClearListener listener;

    public void setOnClearListener(OnClearListener listener) {
        this.listener = listener;
    }

    public interface OnClearListener {
        /**
         * Called after a tap on the icon empties the text and before the keyboard is hidden.
         */
        void OnClear();
    }

    public ClearableEditText(final Context context) {
        super(context);
        init();
    }

    public ClearableEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearableEditText(final Context context, final AttributeSet attrs, final int defaultStyle) {
        super(context, attrs, defaultStyle);
        init();
    }

    private void init() {

        // getCompoundDrawables returns left, top, right, bottom, so index 2 is a right drawable
        // given in XML.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = ContextCompat.getDrawable(getContext(),R.drawable.ic_cross);
        }

        // Bounds must be set here because setClearIconVisible uses setCompoundDrawables, which
        // draws with the drawable's existing bounds.
        setClearDrawable(clearDrawable);

        setClearIconVisible(false);

        // A view holds one OnTouchListener and one OnFocusChangeListener, so a caller that sets
        // its own later replaces these and disables clearing.
        setOnTouchListener(this);

        setOnFocusChangeListener(this);

        addTextChangedListener(this);
    }

    /**
     * Only hides while an input connection is active; hiding never opens a closed keyboard.
     */
    public void closeKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isAcceptingText()) {
            imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only react while the icon is shown. With it hidden, touches fall through to normal
        // editing.
        if (getCompoundDrawables()[2] != null) {
            // The hit zone uses the full intrinsic width, not the halved drawn width. For example,
            // with width 400, right padding 16 and intrinsic width 48, any x above 336 counts.
            boolean tappedX = event.getX() > (getWidth() - getPaddingRight() - clearDrawable.getIntrinsicWidth());
            if (tappedX) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Emptying the text triggers afterTextChanged, which hides the icon while the
                    // field is focused.
                    setText("");
                    if (listener != null) {
                        listener.OnClear();
                    }
                    closeKeyboard();
                }
                // Every event in the zone is consumed, DOWN included, so the cursor is not placed
                // there. Only UP clears.
                return true;
            }
        }
        return false;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            // Gaining focus shows the icon only if text is already present.
            setClearIconVisible(isNotEmpty(getText().toString()));
        } else {
            setClearIconVisible(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The focus check stops a programmatic setText on an unfocused field from showing the
        // icon.
        if (isFocused()) {
            setClearIconVisible(isNotEmpty(editable.toString()));
        }
    }

    private boolean isNotEmpty(String text) {
        return text != null && !text.isEmpty();
    }

    private void setClearIconVisible(boolean visible) {
        boolean wasVisible = (getCompoundDrawables()[2] != null);
        // Changing only on a real toggle means a new drawable from setClearDrawable appears only
        // after the icon is next hidden and shown again.
        if (visible != wasVisible) {
            Drawable x = visible ? clearDrawable : null;
            // The left, top and bottom drawables are passed back unchanged, so only the right slot
            // changes.
            setCompoundDrawables(getCompoundDrawables()[0],
                    getCompoundDrawables()[1], x, getCompoundDrawables()[3]);
        }
    }

    public void setClearDrawable(Drawable drawable){
        this.clearDrawable = drawable;

        // Bounds are halved, so a 48 by 48 icon draws at 24 by 24.
        this.clearDrawable.setBounds(0, 0, this.clearDrawable.getIntrinsicWidth() / 2 , clearDrawable.getIntrinsicHeight() / 2);
    }
}
