/*
 * Connects a CheckInTabbedActivity to its layout through ButterKnife. The constructor looks up the
 * toolbar title, refresh button, error view and error text and stores them in the activity's
 * fields. It also attaches debounced click listeners that call the activity's OnRefreshClick and
 * closeError. unbind reverses all of this and may run only once.
 */
package com.talrinia.fatscan.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talrinia.fatscan.R;

public class CheckInTabbedActivity_ViewBinding implements Unbinder {
    private CheckInTabbedActivity target;
    /**
     * These views are kept only so unbind can detach their click listeners; view7f09010e is the
     * refresh view and view7f090165 the error view.
     */
    private View view7f09010e;
    private View view7f090165;

    /**
     * Uses the window's decor view as the search root, so the layout must already be set, or the
     * required-view lookups fail.
     */
    public CheckInTabbedActivity_ViewBinding(CheckInTabbedActivity checkInTabbedActivity) {
        this(checkInTabbedActivity, checkInTabbedActivity.getWindow().getDecorView());
    }

    public CheckInTabbedActivity_ViewBinding(final CheckInTabbedActivity checkInTabbedActivity, View view) {
        this.target = checkInTabbedActivity;
        checkInTabbedActivity.toolbarTitle = Utils.findRequiredViewAsType(view, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
        // One lookup serves both the field and the click method, and findRequiredView fails with
        // the given description if the id is absent.
        View findRequiredView = Utils.findRequiredView(view, R.id.refresh, "field 'refreshButton' and method 'OnRefreshClick'");
        checkInTabbedActivity.refreshButton = Utils.castView(findRequiredView, R.id.refresh, "field 'refreshButton'", ImageView.class);
        this.view7f09010e = findRequiredView;
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View view2) {
                // castParam checks that the clicked view is an ImageView before OnRefreshClick
                // receives it.
                checkInTabbedActivity.OnRefreshClick(Utils.castParam(view2, "doClick", 0, "OnRefreshClick", 0, ImageView.class));
            }
        });
        View findRequiredView2 = Utils.findRequiredView(view, R.id.error_view, "field 'errorView' and method 'closeError'");
        checkInTabbedActivity.errorView = Utils.castView(findRequiredView2, R.id.error_view, "field 'errorView'", RelativeLayout.class);
        this.view7f090165 = findRequiredView2;
        findRequiredView2.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View view2) {
                checkInTabbedActivity.closeError();
            }
        });
        checkInTabbedActivity.errorText = Utils.findRequiredViewAsType(view, R.id.error_text, "field 'errorText'", TextView.class);
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        CheckInTabbedActivity checkInTabbedActivity = this.target;
        // target is set to null on the first unbind, so a second call ends here.
        if (checkInTabbedActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        checkInTabbedActivity.toolbarTitle = null;
        checkInTabbedActivity.refreshButton = null;
        checkInTabbedActivity.errorView = null;
        checkInTabbedActivity.errorText = null;
        // Clearing the listeners removes the references the views hold back to the activity.
        this.view7f09010e.setOnClickListener(null);
        this.view7f09010e = null;
        this.view7f090165.setOnClickListener(null);
        this.view7f090165 = null;
    }
}
