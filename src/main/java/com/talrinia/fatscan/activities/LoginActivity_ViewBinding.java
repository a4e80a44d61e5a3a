/*
 * Wires LoginActivity's email login button to onEmailLoginClicked through a debounced click
 * listener, and unbind detaches it again. It assigns no view fields, so the button is the only
 * reference kept.
 */
package com.talrinia.fatscan.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talrinia.fatscan.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View view2131230790;

  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnEmail, "method 'onEmailLoginClicked'");
    view2131230790 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEmailLoginClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws; after the first, the button has no click listener.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131230790.setOnClickListener(null);
    view2131230790 = null;
  }
}
