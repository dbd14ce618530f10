/*
 * Renders a login form with username and password fields and forwards taps on login, register,
 * forgot-username, forgot-password and not-me to an AuthLoginOnClickListener. Two text watchers
 * keep isEnterUsername and isEnterPassword current, and the login button is enabled when both are
 * true. The IME Go action on the password field checks the same flags and reports which field is
 * missing. setUsername rebinds the forgot-username link, turning it into a not-me action for a
 * stored username; that action clears the field and reverts the link. The isLoginInDrawer
 * attribute aligns the title to the parent's left.
 */
package com.velbelor.unibetkit.widget.authentication;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build.VERSION_CODES;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velbelor.unibetkit.R;
import com.velbelor.unibetkit.util.GeneralUtils;

public class AuthLoginView extends RelativeLayout implements TextView.OnEditorActionListener,
                                                             View.OnFocusChangeListener, View.OnClickListener {

    private TextView tvTitle, tvWarning, tvRegister, tvForgotUsername, tvForgotPassword, tvLogin, tvClearUsername;
    private CheckedTextView tvShowHidePW;
    private FrameLayout rlUsername, rlPassword;
    private RelativeLayout rlLogin;
    private EditText etUsername, etPassword;

    /**
     * Mirror whether each field holds text; written only by the two watchers and read by login
     * enablement, showErrorMsg and the Go action.
     */
    private boolean isEnterUsername, isEnterPassword;
    private AuthLoginOnClickListener mAuthLoginOnClickListener;

    private ImageView ivLoader;
    private boolean isInDrawer;
    /**
     * Starts false, is set by setUsername and cleared by the not-me handler; on its own it changes
     * no view.
     */
    private boolean isUsernameFromStore = false;

    private InputFilter whitespaceFilter = GeneralUtils.createWhitespaceFilter();

    /**
     * This constructor skips obtainAttributes, so isInDrawer stays false and the title keeps its
     * layout position.
     */
    public AuthLoginView(Context context) {
        super(context);
        init(context);
    }

    public AuthLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        // Runs after init because it edits the layout params of tvTitle, which only exists once
        // the layout is inflated.
        obtainAttributes(context, attrs);
    }

    public AuthLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        obtainAttributes(context, attrs);
    }

    @TargetApi(VERSION_CODES.LOLLIPOP)
    public AuthLoginView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
        obtainAttributes(context, attrs);
    }

    private void init(Context context) {
        inflate(context, R.layout.view_login, this);

        tvTitle = findViewById(R.id.view_login_title);
        tvWarning = findViewById(R.id.view_login_warning);
        rlUsername = findViewById(R.id.view_login_username_group);
        etUsername = findViewById(R.id.view_login_username);
        tvForgotUsername = findViewById(R.id.view_login_forgot_username);
        tvClearUsername = findViewById(R.id.view_login_clear_username);
        // Java runs field initializers, including the handler fields declared at the end of the
        // class, before the constructor body, so these listener fields are already set when init
        // reads them.
        tvClearUsername.setOnClickListener(clearUsernameListener);
        rlPassword = findViewById(R.id.view_login_password_group);
        etPassword = findViewById(R.id.view_login_password);
        tvForgotPassword = findViewById(R.id.view_login_forgot_password);
        tvShowHidePW = findViewById(R.id.view_login_show_pw);
        tvShowHidePW.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CheckedTextView) v).toggle();

                // The caret is read before the transformation swap and restored after it, so
                // toggling visibility keeps it where it was.
                int cursorPosition = etPassword.getSelectionStart();
                // Checked means visible: a null transformation shows plain text and the label
                // switches to offer hiding it.
                if (((CheckedTextView) v).isChecked()) {
                    etPassword.setTransformationMethod(null);
                    tvShowHidePW.setText(R.string.hide_pw);
                } else {
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    tvShowHidePW.setText(R.string.show_pw);
                }
                etPassword.setSelection(cursorPosition);
            }
        });
        rlLogin = findViewById(R.id.view_login_login_group);
        // Login starts disabled; the watchers enable it once both fields hold text.
        rlLogin.setEnabled(false);
        tvLogin = findViewById(R.id.view_login_login);
        ivLoader = findViewById(R.id.view_login_loader);
        tvRegister = findViewById(R.id.view_login_register);

        // Only the password field handles the editor action, so Go from the username field never
        // reaches onEditorAction.
        etPassword.setOnEditorActionListener(this);
        etUsername.addTextChangedListener(mTextUsernameChange);
        etPassword.addTextChangedListener(mTextPasswordChange);

        etUsername.setFilters(new InputFilter[]{whitespaceFilter});
        etUsername.setOnFocusChangeListener(this);
        etPassword.setOnFocusChangeListener(this);
        etUsername.setOnClickListener(this);
        etPassword.setOnClickListener(this);
        // isUsernameFromStore is still false here, so this always attaches the forgot-username
        // handler; setUsername rebinds it later.
        tvForgotUsername.setOnClickListener(isUsernameFromStore ? mNotMeOnClick : mForgotUsernameOnClick);
        tvForgotPassword.setOnClickListener(mForgotPasswordOnClick);
        rlLogin.setOnClickListener(mLoginOnClick);
        tvRegister.setOnClickListener(mRegisterOnClick);

        ivLoader.setVisibility(View.GONE);
    }

    private void obtainAttributes(Context context, AttributeSet attrs) {
        // The TypedArray is recycled in finally, so it is released even if reading the attribute
        // throws.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoginView);
        try {
            isInDrawer = typedArray.getBoolean(R.styleable.LoginView_isLoginInDrawer, false);
        } finally {
            typedArray.recycle();
        }
        if (isInDrawer) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tvTitle.getLayoutParams();
            // The rule is added to the params object tvTitle already holds, so no setLayoutParams
            // call follows.
            lp.addRule(ALIGN_PARENT_LEFT);
        }
    }

    /**
     * Reports only the first missing field, username before password. Example: both empty gives
     * the username message; "bob" with an empty password gives the password message; both filled
     * leaves the warning unchanged.
     */
    private void showErrorMsg() {
        if (!isEnterUsername) {
            changeWarningStatus(false, getContext().getString(R.string.please_enter_your_username));
        } else if (!isEnterPassword) {
            changeWarningStatus(false, getContext().getString(R.string.please_enter_your_password));
        }
    }

    /**
     * Passing true hides the warning and ignores the try-again text; false shows that text.
     */
    private void setBackgroundFields(boolean _status) {
        changeWarningStatus(_status, getContext().getString(R.string.login_please_try_again));
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_GO) {
            // The warning is set before the check, so a Go with a missing field shows a message
            // and skips the listener, while a complete form hides the warning and reports
            // onLoginClick with rlLogin as the view.
            showErrorMsg();
            if (isEnterUsername && isEnterPassword) {
                setBackgroundFields(true);
                if (mAuthLoginOnClickListener != null) {
                    mAuthLoginOnClickListener.onLoginClick(rlLogin);
                }
            }
        }
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Any focus change on either field clears the warning, as does a tap through onClick
        // below.
        setBackgroundFields(true);
    }

    @Override
    public void onClick(View view) {
        setBackgroundFields(true);
    }

    /**
     * Uses GONE, so hiding the warning collapses its space; unlike the forgot-password view, this
     * method leaves the login button's enabled state alone.
     */
    public void changeWarningStatus(boolean isStatusOk, String warning) {
        if (isStatusOk) {
            tvWarning.setVisibility(View.GONE);
        } else {
            tvWarning.setVisibility(View.VISIBLE);
            tvWarning.setText(warning);
        }
    }

    public String getUsername() {
        return etUsername.getText().toString();
    }

    private TextWatcher mTextUsernameChange = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Example: with password "x" already entered, typing "a" enables login and shows the
            // clear button; deleting back to "" disables login and hides it.
            isEnterUsername = !s.toString().equals("");
            rlLogin.setEnabled(isEnterUsername && isEnterPassword);
            checkUsernameInput(s.toString());
        }

    };

    private void checkUsernameInput(String username) {
        if (TextUtils.isEmpty(username)) {
            tvClearUsername.setVisibility(GONE);
        } else {
            tvClearUsername.setVisibility(VISIBLE);
        }
    }

    /**
     * setText runs the username watcher at once, updating isEnterUsername, login enablement and
     * the clear button before the link is rebound; only the click handler changes, not the link's
     * label.
     */
    public void setUsername(String username, boolean isFromStorage) {
        isUsernameFromStore = isFromStorage;
        etUsername.setText(username);
        if (isFromStorage) {
            tvForgotUsername.setOnClickListener(mNotMeOnClick);
        } else {
            tvForgotUsername.setOnClickListener(mForgotUsernameOnClick);
        }
    }

    public String getPassword() {
        return etPassword.getText().toString();
    }

    public void setPassword(String password) {
        etPassword.setText(password);
    }

    private TextWatcher mTextPasswordChange = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Same rule as the username watcher, but there is no clear button to update for the
            // password.
            isEnterPassword = !s.toString().equals("");
            rlLogin.setEnabled(isEnterUsername && isEnterPassword);
        }

    };

    /**
     * This container's setEnabled does not reach its children, so rlLogin is disabled separately
     * to stop repeat logins while loading.
     */
    public void startLoading() {
        setEnabled(false);
        tvLogin.setVisibility(View.GONE);
        ivLoader.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rotate));
        ivLoader.setVisibility(View.VISIBLE);
        rlLogin.setEnabled(false);
    }

    /**
     * Enables login without consulting isEnterUsername or isEnterPassword, and clears the rotation
     * started by startLoading.
     */
    public void stopLoading() {
        setEnabled(true);
        ivLoader.setVisibility(View.GONE);
        ivLoader.clearAnimation();
        tvLogin.setVisibility(View.VISIBLE);
        rlLogin.setEnabled(true);
    }

    public void setAuthLoginInterfaces(AuthLoginOnClickListener mAuthLoginOnClickListener) {
        this.mAuthLoginOnClickListener = mAuthLoginOnClickListener;
    }

    /**
     * Puts back the forgot-username label and clears the username, which disables login and hides
     * the clear button through the watcher. The listener is notified before the link switches back
     * to forgot-username.
     */
    private class NotMeOnClick implements OnClickListener {
        @Override
        public void onClick(View v) {
            tvForgotUsername.setText(R.string.login_forgot_username);
            etUsername.setText("");
            etUsername.setFocusable(true);
            isUsernameFromStore = false;
            if (mAuthLoginOnClickListener != null) {
                mAuthLoginOnClickListener.onNotMeClick(v);
            }
            tvForgotUsername.setOnClickListener(mForgotUsernameOnClick);
        }
    }

    /**
     * The clear button reuses the not-me handler, so clearing also resets the link, marks the
     * username as not from storage and fires onNotMeClick, even for a typed username.
     */
    private View.OnClickListener clearUsernameListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mNotMeOnClick.onClick(view);
        }
    };

    /**
     * No field checks here; it relies on rlLogin being enabled, since a disabled view does not
     * deliver taps.
     */
    private class LoginOnClick implements OnClickListener {
        @Override
        public void onClick(View v) {
            if (mAuthLoginOnClickListener != null) {
                mAuthLoginOnClickListener.onLoginClick(v);
            }
        }
    }

    private class RegisterOnClick implements OnClickListener {
        @Override
        public void onClick(View v) {
            if (mAuthLoginOnClickListener != null) {
                mAuthLoginOnClickListener.onRegisterClick(v);
            }
        }
    }

    private OnClickListener mShowHidePW = new OnClickListener() {

        @Override
        public void onClick(View v) {
        }
    };

    private class ForgotUsernameOnClick implements OnClickListener {
        @Override
        public void onClick(View v) {
            if (mAuthLoginOnClickListener != null) {
                mAuthLoginOnClickListener.onForgotUsernameClick(v);
            }
        }
    }

    private class ForgotPasswordOnClick implements OnClickListener {
        @Override
        public void onClick(View v) {
            if (mAuthLoginOnClickListener != null) {
                mAuthLoginOnClickListener.onForgotPasswordClick(v);
            }

        }
    }

    /**
     * One instance of each handler, shared by init, setUsername and the not-me reset, so rebinding
     * swaps between the same objects.
     */
    private NotMeOnClick mNotMeOnClick = new NotMeOnClick();
    private LoginOnClick mLoginOnClick = new LoginOnClick();
    private RegisterOnClick mRegisterOnClick = new RegisterOnClick();
    private ForgotUsernameOnClick mForgotUsernameOnClick = new ForgotUsernameOnClick();
    private ForgotPasswordOnClick mForgotPasswordOnClick = new ForgotPasswordOnClick();

}
