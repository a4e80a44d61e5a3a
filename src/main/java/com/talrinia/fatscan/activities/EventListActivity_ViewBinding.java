/*
 * Binds EventListActivity's views from a root view and wires its click and text listeners, failing
 * at once when a required view is missing or of the wrong type. The constructor fills the
 * activity's fields and keeps each view that carries a listener so that unbind can detach it.
 * unbind may run only once.
 */
package com.talrinia.fatscan.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talrinia.fatscan.R;
import com.talrinia.fatscan.views.ClearableEditText;
import com.talrinia.fatscan.views.EventEmptyScreenView;

public class EventListActivity_ViewBinding implements Unbinder {
  private EventListActivity target;

  /**
   * Views kept only so that unbind can remove the listeners set on them.
   */
  private View view2131230789;

  private View view2131230940;

  /**
   * The watcher is kept so that unbind can remove the same instance from the search field.
   */
  private TextWatcher view2131230940TextWatcher;

  private View view2131230824;

  public EventListActivity_ViewBinding(EventListActivity target) {
    // Binds against the window's decor view, so the content view must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  public EventListActivity_ViewBinding(final EventListActivity target, View source) {
    this.target = target;

    View view;
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.swipeRefreshView = Utils.findRequiredViewAsType(source, R.id.events_swipe_refresh_view, "field 'swipeRefreshView'", SwipeRefreshLayout.class);
    target.offlineSwitcher = Utils.findRequiredViewAsType(source, R.id.events_switcher, "field 'offlineSwitcher'", ViewSwitcher.class);
    target.emptyScreenView = Utils.findRequiredViewAsType(source, R.id.empty_screen_view, "field 'emptyScreenView'", EventEmptyScreenView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.eventListView, "field 'listView'", ListView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.btnCheckIn, "field 'checkInButton' and method 'onCheckInClicked'");
    target.checkInButton = Utils.castView(view, R.id.btnCheckIn, "field 'checkInButton'", Button.class);
    view2131230789 = view;
    // The debouncing listener drops clicks that arrive before the main thread enables it again, so
    // a quick double tap calls onCheckInClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCheckInClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ticketSearchView, "field 'searchView' and method 'onSearchTextChanged'");
    target.searchView = Utils.castView(view, R.id.ticketSearchView, "field 'searchView'", ClearableEditText.class);
    view2131230940 = view;
    view2131230940TextWatcher = new TextWatcher() {
      @Override
      public void afterTextChanged(Editable p0) {
        // Only afterTextChanged is forwarded, matching the AFTER_TEXT_CHANGED callback, and the
        // Editable is checked as a CharSequence before the call.
        target.onSearchTextChanged(Utils.castParam(p0, "afterTextChanged", 0, "onSearchTextChanged", 0, CharSequence.class));
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131230940TextWatcher);
    view = Utils.findRequiredView(source, R.id.error_view, "field 'errorView' and method 'closeError'");
    target.errorView = Utils.castView(view, R.id.error_view, "field 'errorView'", RelativeLayout.class);
    view2131230824 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeError();
      }
    });
    // errorText has no listener, so no view reference is kept for it.
    target.errorText = Utils.findRequiredViewAsType(source, R.id.error_text, "field 'errorText'", TextView.class);
  }

  @Override
  public void unbind() {
    EventListActivity target = this.target;
    // A second unbind throws instead of detaching nothing without notice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to these views.
    target.toolbarTitle = null;
    target.swipeRefreshView = null;
    target.offlineSwitcher = null;
    target.emptyScreenView = null;
    target.listView = null;
    target.progressBar = null;
    target.checkInButton = null;
    target.searchView = null;
    target.errorView = null;
    target.errorText = null;

    view2131230789.setOnClickListener(null);
    view2131230789 = null;
    ((TextView) view2131230940).removeTextChangedListener(view2131230940TextWatcher);
    view2131230940TextWatcher = null;
    view2131230940 = null;
    view2131230824.setOnClickListener(null);
    view2131230824 = null;
  }
}
