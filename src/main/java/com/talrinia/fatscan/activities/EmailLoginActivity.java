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
    private boolean showPassword = false;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        FatscanApplication fatscanApplication = (FatscanApplication) getApplication();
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
        // The trailing space is stripped and written back before validation, so shouldTryLogin and
        // doLogin both read the trimmed address. Writing it back also fires onInputChanged.
        this.editTxtEmail.setText(StringUtils.removeTrailingSpace(this.editTxtEmail.getText().toString()));
        if (shouldTryLogin()) {
            // Each attempt replaces waitDialog. The callbacks dismiss whichever dialog the field
            // holds when the response arrives.
            this.waitDialog = CustomProgressDialog.newInstance(getString(R.string.progress_logon_message));
            this.waitDialog.show(getSupportFragmentManager(), "ProgressDialog");
            doLogin();
        }
    }

    @OnClick({R.id.passwordOverlay})
    void onClick() {
        // The toggle state lives in showPassword, and the checkbox only mirrors it.
        boolean z = !this.showPassword;
        this.showPassword = z;
        setShowPassword(z);
    }

    private void setShowPassword(boolean z) {
        if (z) {
            // A null transformation shows the password as plain text.
            this.editTxtPassword.setTransformationMethod(null);
            this.passwordImage.setChecked(true);
            this.passwordImage.invalidate();
        } else {
            this.editTxtPassword.setTransformationMethod(new PasswordTransformationMethod());
            this.passwordImage.setChecked(false);
            this.passwordImage.invalidate();
        }
        EditText editText = this.editTxtPassword;
        // Puts the cursor back at the end after the switch, so typing keeps appending.
        editText.setSelection(editText.getText().length());
    }

    @OnClick({R.id.lblForgottenPassword})
    void onForgotPasswordClicked() {
        showPasswordResetBox();
    }

    private void doLogin() {
        String obj = this.editTxtEmail.getText().toString();
        String obj2 = this.editTxtPassword.getText().toString();
        // Both outcomes dismiss the progress dialog first. Failures pass both flags unchanged to
        // handleConnectionFail.
        this.loginManager.postEmailLogin(obj, obj2, new CombinedListener() {
            @Override // com.talrinia.fatscan.remote.login.CombinedListener
            public void onLoginSuccess(CombinedAuth combinedAuth) {
                if (EmailLoginActivity.this.waitDialog != null) {
                    EmailLoginActivity.this.waitDialog.dismiss();
                }
                EmailLoginActivity.this.onAuthenticationSuccess(combinedAuth.getAuthenticateResponse(), combinedAuth.getJwtAuthenticateResponse());
            }

            @Override // com.talrinia.fatscan.remote.login.CombinedListener
            public void onLoginFailed(boolean z, boolean z2) {
                if (EmailLoginActivity.this.waitDialog != null) {
                    EmailLoginActivity.this.waitDialog.dismiss();
                }
                EmailLoginActivity.this.handleConnectionFail(z, z2);
            }
        });
    }

    private void showPasswordResetBox() {
        // The email field is prefilled from the login form. OK validates it, and Cancel only
        // closes the dialog.
        final AlertDialog create = new AlertDialog.Builder(this).create();
        create.setTitle(getString(R.string.forgotten_password_title));
        create.setMessage(getString(R.string.forgotten_password_message));
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setPadding(10, 10, 10, 0);
        final EditText editText = new EditText(this);
        editText.setHint(R.string.email);
        editText.setText(this.editTxtEmail.getText().toString());
        // -1 is MATCH_PARENT for both width and height.
        editText.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        linearLayout.addView(editText);
        create.setView(linearLayout);
        // -1 and -2 are the positive and negative button ids.
        create.setButton(-1, getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public final void onClick(DialogInterface dialog, int i) {
                EmailLoginActivity.this.onResetPasswordConfirmed(editText, dialog, i);
            }
        });
        create.setButton(-2, getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public final void onClick(DialogInterface dialog, int i) {
                dialog.cancel();
            }
        });
        create.show();
        // Buttons exist only after show(), so colouring must follow it.
        setDialogButtonColor(create);
    }

    private void onResetPasswordConfirmed(EditText editText, DialogInterface dialogInterface, int i) {
        // The address is trimmed before validation. An empty or invalid address only shows a
        // toast, and no request is sent.
        String removeTrailingSpace = StringUtils.removeTrailingSpace(editText.getText().toString().trim());
        if (StringUtils.isValidEmail(removeTrailingSpace)) {
            Log.v(TAG, removeTrailingSpace);
            this.waitDialog = CustomProgressDialog.newInstance(getString(R.string.progress_reset_password_message));
            this.waitDialog.show(getSupportFragmentManager(), "ProgressDialog");
            requestPasswordReset(removeTrailingSpace);
            return;
        }
        // 0 is Toast.LENGTH_SHORT.
        Toast.makeText(getApplicationContext(), getString(R.string.enter_an_email_address), 0).show();
    }

    private void requestPasswordReset(String str) {
        this.loginManager.postPasswordReset(new ForgotPasswordInfo(str), new ForgotPasswordListener() {
            @Override // com.talrinia.fatscan.remote.login.ForgotPasswordListener
            public void onForgotPasswordSuccess(ForgottenPasswordResponse forgottenPasswordResponse) {
                EmailLoginActivity.this.onForgotPasswordReset();
            }

            @Override // com.talrinia.fatscan.remote.login.ForgotPasswordListener
            public void onForgotPasswordFailure(boolean z, boolean z2, int i) {
                EmailLoginActivity.this.onForgotPasswordFailed(z, z2, i);
            }
        });
    }

    private void onForgotPasswordReset() {
        CustomProgressDialog customProgressDialog = this.waitDialog;
        if (customProgressDialog != null) {
            customProgressDialog.dismiss();
        }
        setDialogButtonColor(new AlertDialog.Builder(this).setMessage(getString(R.string.reset_email_sent)).setPositiveButton(android.R.string.ok, null).show());
    }

    private void onForgotPasswordFailed(boolean z, boolean z2, int i) {
        CustomProgressDialog customProgressDialog = this.waitDialog;
        if (customProgressDialog != null) {
            customProgressDialog.dismiss();
        }
        // 400 and 404 are reported as an unknown email. Any other status goes to
        // handleConnectionFail.
        if (i == 400 || i == 404) {
            setDialogButtonColor(new AlertDialog.Builder(this).setMessage(R.string.email_not_found).setPositiveButton(R.string.ok, null).show());
        } else {
            handleConnectionFail(z, z2);
        }
    }

    private void setDialogButtonColor(AlertDialog alertDialog) {
        // Either button may be null when the dialog lacks it, for example the reset-sent dialog
        // has no negative button.
        Button button = alertDialog.getButton(-2);
        Button button2 = alertDialog.getButton(-1);
        if (button != null) {
            button.setTextColor(ContextCompat.getColor(this, R.color.fat_blue));
        }
        if (button2 != null) {
            button2.setTextColor(ContextCompat.getColor(this, R.color.fat_blue));
        }
    }

    @OnTextChanged({R.id.editEmail, R.id.editPassword})
    void onInputChanged() {
        // The button turns green only while the email is valid and the password is non-empty.
        if (StringUtils.isValidEmail(this.editTxtEmail.getText().toString()) && !TextUtils.isEmpty(this.editTxtPassword.getText().toString())) {
            this.loginButton.setBackgroundColor(ContextCompat.getColor(this, R.color.green_default));
        } else {
            this.loginButton.setBackgroundColor(ContextCompat.getColor(this, R.color.checkin_faded));
        }
    }

    /**
     * Checks run in order: empty email, then malformed email, then empty password. Only the first
     * failure is toasted.
     */
    private boolean shouldTryLogin() {
        if (TextUtils.isEmpty(this.editTxtEmail.getText().toString())) {
            Toast.makeText(this, R.string.invalid_no_email, 0).show();
            return false;
        } else if (!StringUtils.isValidEmail(this.editTxtEmail.getText().toString())) {
            Toast.makeText(this, R.string.invalid_email_address, 0).show();
            return false;
        } else if (TextUtils.isEmpty(this.editTxtPassword.getText().toString())) {
            Toast.makeText(this, R.string.invalid_no_password, 0).show();
            return false;
        } else {
            return true;
        }
    }

    private void setupToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.showOverflowMenu();
        setSupportActionBar(toolbar);
        // The title is drawn in toolbarTitle through setTitle below, not by the action bar.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    public void setTitle(String str) {
        this.toolbarTitle.setText(str);
    }
}
