/*
 * Compound empty-state view that inflates a title and a link into itself. It fills their text from
 * the emptyMessageTitle and emptyLinkText XML attributes and forwards link taps to an optional
 * LinkListener. shouldLink only switches the link colour between blue and grey, and taps are
 * forwarded whatever its value. The setters change text later and ask for a new layout.
 */
package com.talrinia.fatscan.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.talrinia.fatscan.R;

public class EventEmptyScreenView extends LinearLayout {

    private TextView messageTitle;
    private TextView link;
    private LinkListener listener;
    /**
     * Affects only the link colour, not whether clicks reach the listener.
     */
    private boolean shouldLink;

    public boolean isShouldLink() {
        return shouldLink;
    }

    public void setShouldLink(boolean shouldLink) {
        this.shouldLink = shouldLink;
        // The colour is applied immediately. This relies on link, which init sets in every
        // constructor.
        link.setTextColor(ContextCompat.getColor(getContext(), shouldLink ? R.color.fat_blue : R.color.fat_grey_text));
    }

    public interface LinkListener {
        void onLinkClicked();
    }

    public EventEmptyScreenView(Context context) {
        super(context);
        init(null);
    }

    public EventEmptyScreenView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(@Nullable AttributeSet attrs) {
        // The layout is inflated with attachToRoot false and added at the end of init, so its root
        // becomes a single child of this LinearLayout.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_event_empty_screen, this, false);
        messageTitle = rootView.findViewById(R.id.empty_message_title);
        link = rootView.findViewById(R.id.empty_link_text);

        // shouldLink is false during construction, so the link starts grey; setShouldLink changes
        // the colour later.
        if (!shouldLink) {
            link.setTextColor(ContextCompat.getColor(getContext(), R.color.fat_grey_text));
        }

        // The listener is read at tap time, so it can be set after construction or changed later.
        link.setOnClickListener(view -> {
            if (listener != null) {
                listener.onLinkClicked();
            }
        });

        // The one-argument constructor passes null here, so the texts then depend only on the
        // theme and the layout.
        populateFromAttributes(attrs);

        addView(rootView);
    }

    /**
     * A missing attribute gives null, which keeps the layout's own text. recycle runs in finally
     * even if setText throws.
     */
    private void populateFromAttributes(@Nullable AttributeSet attrs) {
        TypedArray styledAttrs =
                getContext().getTheme().obtainStyledAttributes(
                        attrs,
                        R.styleable.EventEmptyScreenView,
                        0, 0);
        try {
            String messageText = styledAttrs.getString(R.styleable.EventEmptyScreenView_emptyMessageTitle);
            String linkText = styledAttrs.getString(R.styleable.EventEmptyScreenView_emptyLinkText);

            if (messageText != null) {
                messageTitle.setText(messageText);
            }

            if (linkText != null) {
                link.setText(linkText);
            }
        } finally {
            styledAttrs.recycle();
        }
    }

    public void setMessageTitle(String text) {
        messageTitle.setText(text);
        // Layout is requested on this container as well, since new text can change the view's
        // size.
        invalidate();
        requestLayout();
    }

    public void setLinkText(String text) {
        link.setText(text);
        invalidate();
        requestLayout();
    }

    public void setLinkListener(LinkListener linkListener) {
        // Passing null makes later link taps do nothing.
        this.listener = linkListener;
    }
}
