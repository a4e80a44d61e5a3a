/*
 * Wires TicketListFragment's annotated fields and its search callback to views found under a given
 * root view, and undoes that wiring in unbind. The constructor looks up the switcher, the empty
 * screen view and the search box, and fails if an id is missing or has the wrong type. It then
 * adds a TextWatcher to the search box that forwards only afterTextChanged to onSearchTextChanged.
 * unbind nulls the fragment's fields and removes the watcher, so the old view no longer calls into
 * the fragment.
 */
package com.talrinia.fatscan.fragments;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talrinia.fatscan.R;
import com.talrinia.fatscan.views.ClearableEditText;
import com.talrinia.fatscan.views.EventEmptyScreenView;

public class TicketListFragment_ViewBinding implements Unbinder {
  private TicketListFragment target;

  /**
   * The search view is kept here so that unbind removes the watcher from the same view it was
   * added to.
   */
  private View view7f0800dc;

  private TextWatcher view7f0800dcTextWatcher;

  @UiThread
  public TicketListFragment_ViewBinding(final TicketListFragment target, View source) {
    this.target = target;

    View view;
    target.ticketsSwitcher = Utils.findRequiredViewAsType(source, R.id.ticket_switcher, "field 'ticketsSwitcher'", ViewSwitcher.class);
    target.emptyScreenView = Utils.findRequiredViewAsType(source, R.id.empty_screen_view, "field 'emptyScreenView'", EventEmptyScreenView.class);
    // A single lookup serves both the field and the text callback, so the cast to
    // ClearableEditText is done separately afterwards.
    view = Utils.findRequiredView(source, R.id.ticketSearchView, "field 'searchView' and method 'onSearchTextChanged'");
    target.searchView = Utils.castView(view, R.id.ticketSearchView, "field 'searchView'", ClearableEditText.class);
    view7f0800dc = view;
    // The before and during hooks are left empty, so the fragment only sees the final text after
    // each edit.
    view7f0800dcTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.onSearchTextChanged(Utils.castParam(s, "afterTextChanged", 0, "onSearchTextChanged", 0, CharSequence.class));
      }
    };
    ((TextView) view).addTextChangedListener(view7f0800dcTextWatcher);
  }

  @Override
  public void unbind() {
    TicketListFragment target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ticketsSwitcher = null;
    target.emptyScreenView = null;
    target.searchView = null;

    ((TextView) view7f0800dc).removeTextChangedListener(view7f0800dcTextWatcher);
    view7f0800dcTextWatcher = null;
    view7f0800dc = null;
  }
}
