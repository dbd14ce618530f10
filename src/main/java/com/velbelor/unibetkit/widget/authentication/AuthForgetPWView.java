/*
 * Renders a forgot-password form that takes a username or email, checks it locally, and reports
 * send and back taps to an AuthForgetPWOnClickListener. Typing drives the isEnterUsername flag,
 * which gates the send button. The send handler matches the text against the username and email
 * patterns before notifying the listener. startLoading and stopLoading bracket a request with a
 * spinner, and showSuccessfulStaus swaps the form for a success message and a back-to-login link.
 * Warnings are shown and cleared through changeWarningStatus; a failing warning also disables send
 * until afterTextChanged sees non-empty text again.
 */
package com.velbelor.unibetkit.widget.authentication;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build.VERSION_CODES;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velbelor.unibetkit.R;
import com.velbelor.unibetkit.util.GeneralUtils;
import com.velbelor.unibetkit.util.Patterns;

import java.util.regex.Pattern;

public class AuthForgetPWView extends RelativeLayout implements TextWatcher, View.OnFocusChangeListener, TextView.OnEditorActionListener {

    private TextView tvLine, tvMessage, tvWarning, tvBackToLogin, tvSend;
    private TextView tvBack;
    private TextInputLayout tilUserName;
    private EditText etUsername;
    private RelativeLayout rlSend;
    private ImageView ivLoader, ivLogo;
    private TextView tvTitle;
    /**
     * True when the username field holds at least one character; it is set only by
     * afterTextChanged and read by the send and editor handlers.
     */
    private boolean isEnterUsername;

    /**
     * The send check skips whichever of these patterns is null; if both were null, every input
     * would be rejected.
     */
    private Pattern mUsernamePattern = Patterns.USERNAME;
    private Pattern mEmailPattern = Patterns.EMAIL;

    private AuthForgetPWOnClickListener mAuthForgetPWOnClickListener;
    private SendOnClick mSendOnClick;
    private BackOnClick mBackOnClick;

    private InputFilter whitespaceFilter = GeneralUtils.createWhitespaceFilter();

    public AuthForgetPWView(Context context) {
        super(context);
        init(context);
    }

    public AuthForgetPWView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AuthForgetPWView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(VERSION_CODES.LOLLIPOP)
    public AuthForgetPWView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Inflates view_forget_pw into this layout, binds the child views by id and wires the
     * listeners; every constructor calls it right after super.
     */
    private void init(Context context) {
        inflate(context, R.layout.view_forget_pw, this);
        // The handlers are kept in fields so onEditorAction can run the same send logic as a tap
        // on rlSend.
        mSendOnClick = new SendOnClick();
        mBackOnClick = new BackOnClick();
        tvBack = findViewById(R.id.view_get_password_back);
        tvLine = findViewById(R.id.view_get_password_line);
        tvMessage = findViewById(R.id.view_get_password_message);
        tvWarning = findViewById(R.id.view_get_password_warning);
        tilUserName = findViewById(R.id.view_get_password_username_inputlayout);
        etUsername = findViewById(R.id.view_get_password_username);
        // setFilters replaces the whole filter array, so only this filter applies to the field,
        // including to text set through setUsername.
        etUsername.setFilters(new InputFilter[]{whitespaceFilter});
        rlSend = findViewById(R.id.view_get_password_send_group);
        tvSend = findViewById(R.id.view_get_password_send);
        ivLoader = findViewById(R.id.view_get_password_loader);
        // Send starts disabled because the field starts empty; afterTextChanged enables it once a
        // character is present.
        rlSend.setEnabled(false);
        tvBackToLogin = findViewById(R.id.view_get_password_back_to_login);

        etUsername.addTextChangedListener(this);
        etUsername.setOnEditorActionListener(this);
        etUsername.setOnFocusChangeListener(this);
        rlSend.setOnClickListener(mSendOnClick);
        tvBack.setOnClickListener(mBackOnClick);
        tvBackToLogin.setOnClickListener(mBackOnClick);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Example: typing "a" sets the flag true, hides any warning and enables send; deleting
        // back to "" sets it false and disables send, but leaves a visible warning in place.
        isEnterUsername = !s.toString().equals("");
        if (isEnterUsername) {
            changeWarningStatus(true, "");
        }
        rlSend.setEnabled(isEnterUsername);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Any focus gain or loss hides the warning; INVISIBLE in changeWarningStatus keeps its
        // space, so the layout does not shift.
        changeWarningStatus(true, "");
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the IME Go action is handled; returning false does not consume the event, so the
        // editor's default handling still runs.
        if (actionId == EditorInfo.IME_ACTION_GO) {
            if (isEnterUsername) {
                // Runs the send check directly with rlSend as the view, so the listener sees the
                // same view as for a tap, even while rlSend is disabled after a failed check.
                mSendOnClick.onClick(rlSend);
            } else {
                changeWarningStatus(false, getContext().getString(R.string.forgotPW_please_enter_username_here));
            }
        }
        return false;
    }

    /**
     * Removes the input, warning and send group with GONE and shows only the back-to-login link
     * beside the success texts.
     */
    public void showSuccessfulStaus() {
        tvWarning.setVisibility(View.GONE);
        etUsername.setVisibility(View.GONE);
        rlSend.setVisibility(View.GONE);
        tilUserName.setVisibility(View.GONE);
        tvBackToLogin.setVisibility(View.VISIBLE);
        tvLine.setText(R.string.forgotPW_success_line);
        tvMessage.setText(R.string.forgotPW_success_message);
    }

    /**
     * A true status only hides the warning and ignores the text; a false status shows the text and
     * disables send, which stays off until afterTextChanged sees non-empty input.
     */
    public void changeWarningStatus(boolean isStatusOk, String warning) {
        if (isStatusOk) {
            tvWarning.setVisibility(View.INVISIBLE);
        } else {
            tvWarning.setVisibility(View.VISIBLE);
            tvWarning.setText(warning);
            rlSend.setEnabled(false);
        }
    }

    public String getUsername() {
        return etUsername.getText().toString();
    }

    public void setUsername(String username) {
        etUsername.setText(username);
    }

    /**
     * setEnabled on this container does not reach its children, so rlSend is disabled separately
     * to block repeated sends while the spinner runs.
     */
    public void startLoading() {
        setEnabled(false);
        tvSend.setVisibility(View.GONE);
        ivLoader.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rotate));
        ivLoader.setVisibility(View.VISIBLE);
        rlSend.setEnabled(false);
    }

    /**
     * Re-enables send without looking at the field content, and clears the rotation started by
     * startLoading.
     */
    public void stopLoading() {
        setEnabled(true);
        ivLoader.setVisibility(View.GONE);
        ivLoader.clearAnimation();
        tvSend.setVisibility(View.VISIBLE);
        rlSend.setEnabled(true);
    }

    public void setAuthForgetPWOnClickListener(AuthForgetPWOnClickListener mAuthForgetPWOnClickListener) {
        this.mAuthForgetPWOnClickListener = mAuthForgetPWOnClickListener;
    }

    private class SendOnClick implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Empty input does nothing here; the editor action path is what shows the empty-field
            // warning.
            if (isEnterUsername) {
                String user = etUsername.getText().toString();
                // && binds tighter than ||, so the text must be non-empty and fully match
                // (matches, not find) at least one non-null pattern; a rejected value shows
                // username_is_required and disables send.
                if (!TextUtils.isEmpty(user) &&
                    (mUsernamePattern != null && mUsernamePattern.matcher(user).matches() ||
                            mEmailPattern != null && mEmailPattern.matcher(user).matches())) {
                    changeWarningStatus(true, "");
                    if (mAuthForgetPWOnClickListener != null) {
                        mAuthForgetPWOnClickListener.onSendClick(v);
                    }
                } else {
                    changeWarningStatus(false, getContext().getString(R.string.username_is_required));
                }
            }
        }
    }

    /**
     * Shared by the top back view and the back-to-login link, so both report onBackClick with the
     * view that was tapped.
     */
    private class BackOnClick implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (mAuthForgetPWOnClickListener != null) {
                mAuthForgetPWOnClickListener.onBackClick(v);
            }
        }
    }

}
