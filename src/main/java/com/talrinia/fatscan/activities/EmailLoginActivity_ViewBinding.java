/*
 * Connects an EmailLoginActivity to its layout through ButterKnife. The constructor looks up the
 * email and password fields, toolbar title, login button and show-password checkbox, stores them
 * in the activity's fields, and wires listeners. Text watchers on both input fields call
 * onInputChanged on every change. Debounced click listeners on the login button, password overlay
 * and forgotten-password label call their matching methods. unbind removes every listener, clears
 * the references, and may run only once.
 */
package com.talrinia.fatscan.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talrinia.fatscan.R;

public class EmailLoginActivity_ViewBinding implements Unbinder {
    private EmailLoginActivity target;
    /**
     * Views and watchers are held only so unbind can remove the exact listeners added here;
     * view7f090573 and view7f090577 are the email and password fields.
     */
    private View view7f090172;
    private View view7f09017a;
    private View view7f0903be;
    private View view7f090573;
    private TextWatcher view7f090573TextWatcher;
    private View view7f090577;
    private TextWatcher view7f090577TextWatcher;

    /**
     * Uses the window's decor view as the search root, so the layout must already be set, or the
     * required lookups fail.
     */
    public EmailLoginActivity_ViewBinding(EmailLoginActivity emailLoginActivity) {
        this(emailLoginActivity, emailLoginActivity.getWindow().getDecorView());
    }

    public EmailLoginActivity_ViewBinding(final EmailLoginActivity emailLoginActivity, View view) {
        this.target = emailLoginActivity;
        View emailView = Utils.findRequiredView(view, R.id.editEmail, "field 'editTxtEmail' and method 'onInputChanged'");
        emailLoginActivity.editTxtEmail = Utils.castView(emailView, R.id.editEmail, "field 'editTxtEmail'", EditText.class);
        this.view7f090573 = emailView;
        // Only onTextChanged does work, and the other two callbacks are left empty. It also fires
        // for changes made in code, such as onLoginClicked rewriting the email.
        this.view7f090573TextWatcher = new TextWatcher() {
            @Override // android.text.TextWatcher
            public void afterTextChanged(Editable s) {
            }

            @Override // android.text.TextWatcher
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override // android.text.TextWatcher
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                emailLoginActivity.onInputChanged();
            }
        };
        ((TextView) emailView).addTextChangedListener(this.view7f090573TextWatcher);
        View passwordView = Utils.findRequiredView(view, R.id.editPassword, "field 'editTxtPassword' and method 'onInputChanged'");
        emailLoginActivity.editTxtPassword = Utils.castView(passwordView, R.id.editPassword, "field 'editTxtPassword'", EditText.class);
        this.view7f090577 = passwordView;
        // The password field gets the same kind of watcher, and both call one handler, so the
        // button colour always reflects the two inputs together.
        this.view7f090577TextWatcher = new TextWatcher() {
            @Override // android.text.TextWatcher
            public void afterTextChanged(Editable s) {
            }

            @Override // android.text.TextWatcher
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override // android.text.TextWatcher
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                emailLoginActivity.onInputChanged();
            }
        };
        ((TextView) passwordView).addTextChangedListener(this.view7f090577TextWatcher);
        emailLoginActivity.toolbarTitle = Utils.findRequiredViewAsType(view, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
        View loginView = Utils.findRequiredView(view, R.id.btnLogin, "field 'loginButton' and method 'onLoginClicked'");
        emailLoginActivity.loginButton = Utils.castView(loginView, R.id.btnLogin, "field 'loginButton'", TextView.class);
        this.view7f09017a = loginView;
        // DebouncingOnClickListener drops a click that arrives before it has re-enabled itself on
        // the main thread, so a quick double tap cannot call onLoginClicked twice.
        loginView.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View v) {
                emailLoginActivity.onLoginClicked();
            }
        });
        // The checkbox is bound only as a field. Taps are taken by the separate passwordOverlay
        // view below, which flips the state through onShowPasswordClicked.
        emailLoginActivity.passwordImage = Utils.findRequiredViewAsType(view, R.id.showPassword, "field 'passwordImage'", CheckBox.class);
        // The overlay and the forgotten-password label have no fields in the activity, so the only
        // references to them are the ones kept here.
        View passwordOverlayView = Utils.findRequiredView(view, R.id.passwordOverlay, "method 'onShowPasswordClicked'");
        this.view7f090172 = passwordOverlayView;
        passwordOverlayView.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View v) {
                emailLoginActivity.onShowPasswordClicked();
            }
        });
        View forgottenPasswordView = Utils.findRequiredView(view, R.id.lblForgottenPassword, "method 'onForgotPasswordClicked'");
        this.view7f0903be = forgottenPasswordView;
        forgottenPasswordView.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View v) {
                emailLoginActivity.onForgotPasswordClicked();
            }
        });
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        EmailLoginActivity emailLoginActivity = this.target;
        // target is set to null on the first call, so a second unbind throws here.
        if (emailLoginActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        emailLoginActivity.editTxtEmail = null;
        emailLoginActivity.editTxtPassword = null;
        emailLoginActivity.toolbarTitle = null;
        emailLoginActivity.loginButton = null;
        emailLoginActivity.passwordImage = null;
        ((TextView) this.view7f090573).removeTextChangedListener(this.view7f090573TextWatcher);
        this.view7f090573TextWatcher = null;
        this.view7f090573 = null;
        ((TextView) this.view7f090577).removeTextChangedListener(this.view7f090577TextWatcher);
        this.view7f090577TextWatcher = null;
        this.view7f090577 = null;
        // Clearing the click listeners on all three clickable views leaves none of them holding
        // the activity after unbind.
        this.view7f09017a.setOnClickListener(null);
        this.view7f09017a = null;
        this.view7f090172.setOnClickListener(null);
        this.view7f090172 = null;
        this.view7f0903be.setOnClickListener(null);
        this.view7f0903be = null;
    }
}
