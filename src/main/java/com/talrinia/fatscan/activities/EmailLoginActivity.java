/*
 * Runs the email sign-in screen: it validates the email and password fields, shows a progress
 * dialog while loginManager posts the login, and passes success or failure to the
 * BaseLoginActivity handlers. A forgotten-password dialog posts a reset request for a checked
 * email and reports the outcome in another dialog. Both flows share the waitDialog field, and each
 * result callback dismisses it if one is set. The login button's colour follows whether the inputs
 * look valid, and an overlay toggles whether the password is visible.
 */
package com.talrinia.fatscan.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.talrinia.fatscan.FatscanApplication;
import com.talrinia.fatscan.R;
import com.talrinia.fatscan.dialogs.CustomProgressDialog;
import com.talrinia.fatscan.models.CombinedAuth;
import com.talrinia.fatscan.models.ForgottenPasswordResponse;
import com.talrinia.fatscan.remote.login.CombinedListener;
import com.talrinia.fatscan.remote.login.ForgotPasswordListener;
import com.talrinia.fatscan.remote.login.models.ForgotPasswordInfo;
import com.talrinia.fatscan.utils.StringUtils;
import com.talrinia.fatscan.utils.ViewUtils;

public class EmailLoginActivity extends BaseLoginActivity {
    private static final String TAG = "EmailLoginActivity";
    @BindView(R.id.editEmail)
    EditText editTxtEmail;
    @BindView(R.id.editPassword)
    EditText editTxtPassword;
    @BindView(R.id.btnLogin)
    TextView loginButton;
    @BindView(R.id.showPassword)
    CheckBox passwordImage;
    private CustomProgressDialog waitDialog;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    /**
     * Starts false, so the first overlay click reveals the password.
     */
    private boolean showPassword = false;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ((FatscanApplication) getApplication()).getApiComponent().inject(this);
        setupToolBar();
        setTitle(getString(R.string.sign_in_lower_case));
        ViewUtils.setLetterSpacing(this.loginButton);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_email_login;
    }

    @OnClick({R.id.btnLogin})
    void onLoginClicked() {
        // The email is passed through removeTrailingSpace and written back into the field before
        // validation, so shouldTryLogin and doLogin both read the same cleaned text. Writing it
        // back also fires the text watcher, so the button colour is recalculated.
        this.editTxtEmail.setText(StringUtils.removeTrailingSpace(this.editTxtEmail.getText().toString()));
        if (shouldTryLogin()) {
            // Stored in waitDialog so that whichever login callback runs can dismiss it.
            this.waitDialog = CustomProgressDialog.newInstance(getString(R.string.progress_logon_message));
            this.waitDialog.show(getSupportFragmentManager(), "ProgressDialog");
            doLogin();
        }
    }

    @OnClick({R.id.passwordOverlay})
    void onShowPasswordClicked() {
        this.showPassword = !this.showPassword;
        setShowPassword(this.showPassword);
    }

    /**
     * A null transformation method shows plain text, and a new PasswordTransformationMethod masks
     * it again. The checkbox is set to match, so its look follows the field.
     */
    private void setShowPassword(boolean show) {
        if (show) {
            this.editTxtPassword.setTransformationMethod(null);
            this.passwordImage.setChecked(true);
            this.passwordImage.invalidate();
        } else {
            this.editTxtPassword.setTransformationMethod(new PasswordTransformationMethod());
            this.passwordImage.setChecked(false);
            this.passwordImage.invalidate();
        }
        // Puts the cursor after the last character once the display mode has changed.
        this.editTxtPassword.setSelection(this.editTxtPassword.getText().length());
    }

    @OnClick({R.id.lblForgottenPassword})
    void onForgotPasswordClicked() {
        showPasswordResetBox();
    }

    /**
     * Sends the field values as they stand, because onLoginClicked has already checked them. Both
     * callbacks dismiss the progress dialog first. Success passes on the two auth responses from
     * CombinedAuth, and failure passes on the connection and server error flags.
     */
    private void doLogin() {
        String email = this.editTxtEmail.getText().toString();
        String password = this.editTxtPassword.getText().toString();
        this.loginManager.postEmailLogin(email, password, new CombinedListener() {
            @Override // com.talrinia.fatscan.remote.login.CombinedListener
            public void onLoginSuccess(CombinedAuth combinedAuth) {
                if (EmailLoginActivity.this.waitDialog != null) {
                    EmailLoginActivity.this.waitDialog.dismiss();
                }
                EmailLoginActivity.this.onAuthenticationSuccess(combinedAuth.getAuthenticateResponse(), combinedAuth.getJwtAuthenticateResponse());
            }

            @Override // com.talrinia.fatscan.remote.login.CombinedListener
            public void onLoginFailed(boolean connectionError, boolean serverError) {
                if (EmailLoginActivity.this.waitDialog != null) {
                    EmailLoginActivity.this.waitDialog.dismiss();
                }
                EmailLoginActivity.this.handleConnectionFail(connectionError, serverError);
            }
        });
    }

    private void showPasswordResetBox() {
        // Builds the reset dialog in code: an EditText, prefilled with the email typed on the
        // login screen, inside a padded LinearLayout.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle(getString(R.string.forgotten_password_title));
        dialog.setMessage(getString(R.string.forgotten_password_message));
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setPadding(10, 10, 10, 0);
        final EditText editText = new EditText(this);
        editText.setHint(R.string.email);
        editText.setText(this.editTxtEmail.getText().toString());
        editText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        linearLayout.addView(editText);
        dialog.setView(linearLayout);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public final void onClick(DialogInterface dialogInterface, int which) {
                EmailLoginActivity.this.onResetPasswordConfirmed(editText, dialogInterface, which);
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public final void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.cancel();
            }
        });
        // Colours are applied after show() because AlertDialog.getButton returns the buttons only
        // once the dialog has been shown.
        dialog.show();
        setDialogButtonColor(dialog);
    }

    private void onResetPasswordConfirmed(EditText editText, DialogInterface dialogInterface, int which) {
        // The typed text is trimmed and cleaned before validation. A valid address starts the
        // request under a progress dialog; anything else, including empty text, only shows a
        // toast.
        String email = StringUtils.removeTrailingSpace(editText.getText().toString().trim());
        if (StringUtils.isValidEmail(email)) {
            Log.v(TAG, email);
            this.waitDialog = CustomProgressDialog.newInstance(getString(R.string.progress_reset_password_message));
            this.waitDialog.show(getSupportFragmentManager(), "ProgressDialog");
            requestPasswordReset(email);
            return;
        }
        Toast.makeText(getApplicationContext(), getString(R.string.enter_an_email_address), Toast.LENGTH_SHORT).show();
    }

    private void requestPasswordReset(String email) {
        this.loginManager.postPasswordReset(new ForgotPasswordInfo(email), new ForgotPasswordListener() {
            @Override // com.talrinia.fatscan.remote.login.ForgotPasswordListener
            public void onForgotPasswordSuccess(ForgottenPasswordResponse forgottenPasswordResponse) {
                EmailLoginActivity.this.onForgotPasswordReset();
            }

            @Override // com.talrinia.fatscan.remote.login.ForgotPasswordListener
            public void onForgotPasswordFailure(boolean connectionError, boolean serverError, int code) {
                EmailLoginActivity.this.onForgotPasswordFailed(connectionError, serverError, code);
            }
        });
    }

    /**
     * On success, removes the progress dialog and shows a one-button message saying the reset
     * email was sent.
     */
    private void onForgotPasswordReset() {
        if (this.waitDialog != null) {
            this.waitDialog.dismiss();
        }
        setDialogButtonColor(new AlertDialog.Builder(this).setMessage(getString(R.string.reset_email_sent)).setPositiveButton(android.R.string.ok, null).show());
    }

    private void onForgotPasswordFailed(boolean connectionError, boolean serverError, int code) {
        if (this.waitDialog != null) {
            this.waitDialog.dismiss();
        }
        // A 400 or 404 status is shown as an unknown email. Every other code goes to the shared
        // handleConnectionFail with the two error flags.
        if (code == 400 || code == 404) {
            setDialogButtonColor(new AlertDialog.Builder(this).setMessage(R.string.email_not_found).setPositiveButton(R.string.ok, null).show());
        } else {
            handleConnectionFail(connectionError, serverError);
        }
    }

    /**
     * Paints the buttons fat_blue. The null checks cover dialogs with a single button, such as the
     * OK-only result messages.
     */
    private void setDialogButtonColor(AlertDialog alertDialog) {
        Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (negativeButton != null) {
            negativeButton.setTextColor(ContextCompat.getColor(this, R.color.fat_blue));
        }
        if (positiveButton != null) {
            positiveButton.setTextColor(ContextCompat.getColor(this, R.color.fat_blue));
        }
    }

    @OnTextChanged({R.id.editEmail, R.id.editPassword})
    void onInputChanged() {
        // Runs on each change in either field through the text watchers. The button turns green
        // only when the email passes isValidEmail and the password is non-empty; for example, a
        // valid email with an empty password stays faded. The colour is only a hint, because
        // clicks still go through shouldTryLogin.
        if (StringUtils.isValidEmail(this.editTxtEmail.getText().toString()) && !TextUtils.isEmpty(this.editTxtPassword.getText().toString())) {
            this.loginButton.setBackgroundColor(ContextCompat.getColor(this, R.color.green_default));
        } else {
            this.loginButton.setBackgroundColor(ContextCompat.getColor(this, R.color.checkin_faded));
        }
    }

    private boolean shouldTryLogin() {
        // Checks run in order and stop at the first failure, so one toast shows at a time: empty
        // email, then malformed email, then empty password.
        if (TextUtils.isEmpty(this.editTxtEmail.getText().toString())) {
            Toast.makeText(this, R.string.invalid_no_email, Toast.LENGTH_SHORT).show();
            return false;
        } else if (!StringUtils.isValidEmail(this.editTxtEmail.getText().toString())) {
            Toast.makeText(this, R.string.invalid_email_address, Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(this.editTxtPassword.getText().toString())) {
            Toast.makeText(this, R.string.invalid_no_password, Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    private void setupToolBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.showOverflowMenu();
        setSupportActionBar(toolbar);
        // The custom toolbar_title view shows the title, so the action bar's built-in title is
        // hidden.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * This overload takes only String arguments, such as the getString result in onCreate. It
     * writes to the custom title view rather than the hidden action bar title.
     */
    public void setTitle(String title) {
        this.toolbarTitle.setText(title);
    }
}
