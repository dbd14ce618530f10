/*
 * Shows a password-reset dialog around an AuthForgetPWView and registers itself as that view's
 * click listener. The back and close buttons both dismiss the dialog. Send turns the typed
 * username into a qualified account name and builds a ForgotPasswordRequest with the product
 * channel, the raw username and the device IP. It then calls the reset API, whose callback stops
 * the view's loading state and shows either success or an error warning.
 */
package com.velbelor.unibetkit.view.authentication;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.velbelor.unibetkit.R;
import com.velbelor.unibetkit.api.ApiVelbelorFactory;
import com.velbelor.unibetkit.api.GeneralApiCallBack;
import com.velbelor.unibetkit.api.models.request.ForgotPasswordRequest;
import com.velbelor.unibetkit.util.GeneralUtils;
import com.velbelor.unibetkit.util.Patterns;
import com.velbelor.unibetkit.view.dialogfragment.BaseDialogFragment;
import com.velbelor.unibetkit.widget.authentication.AuthForgetPWOnClickListener;
import com.velbelor.unibetkit.widget.authentication.AuthForgetPWView;

public class AuthForgetPWDialogFragment extends BaseDialogFragment implements AuthForgetPWOnClickListener {

    public static final String TAG = AuthForgetPWDialogFragment.class.getSimpleName();

    private AuthForgetPWView mAuthForgetPWView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.dialog_fm_auth_forget_pw, container, false);
        initUI(rootView);
        return rootView;
    }

    private void initUI(View root) {
        // Returning false leaves the touch unconsumed, so views inside the container still receive
        // it after the keyboard is hidden.
        root.findViewById(R.id.dialog_container).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Hide keyboard when the whole dialog got touched.
                InputMethodManager imm = (InputMethodManager)
                        getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden using the form view's window token, and flag 0 adds no
                // extra hide conditions.
                imm.hideSoftInputFromWindow(mAuthForgetPWView.getWindowToken(), 0);
                mAuthForgetPWView.clearFocus();
                return false;
            }
        });
        root.findViewById(R.id.dialog_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The view is looked up after the touch listener is registered, but that listener only
        // reads the field when a touch arrives, and by then it is set.
        mAuthForgetPWView = root.findViewById(R.id.fragment_drawer_forget_pw_view);
        mAuthForgetPWView.setAuthForgetPWOnClickListener(this);
    }

    @Override
    public void onBackClick(View view) {
        dismiss();
    }

    @Override
    public void onSendClick(View view) {
        // Loading starts before the request is built and is stopped by whichever callback runs.
        mAuthForgetPWView.startLoading();
        String username = mAuthForgetPWView.getUsername();
        // Plain usernames get an "@velbelor" suffix ("player1" becomes "player1@velbelor").
        // Email-shaped ones instead get a "velbelor/" prefix and keep their own "@".
        String qualifiedUsername = username + "@velbelor";
        if (Patterns.EMAIL.matcher(username).matches()) {
            qualifiedUsername = "velbelor/" + username;
        }
        ForgotPasswordRequest request = new ForgotPasswordRequest();
        request.channel = getVelbelorApplication().getVelbelorProduct().getVelbelorChannel();
        // createdBy takes the username as typed, while the API call's first argument takes the
        // qualified form.
        request.createdBy = username;
        request.accessIp = GeneralUtils.getIpAddress();
        ApiVelbelorFactory.get().forgetPW(qualifiedUsername, request, new GeneralApiCallBack(){

            @Override
            public void onSuccess(Object result) {
                // Loading is stopped before the success status is shown, so the view is no longer
                // busy when the status appears.
                mAuthForgetPWView.stopLoading();
                mAuthForgetPWView.showSuccessfulStaus();
            }

            @Override
            public void onError() {
                // Every failure shows the same technical-error message.
                // The view's context still reads the string once the dialog has been closed.
                mAuthForgetPWView.changeWarningStatus(false, mAuthForgetPWView.getContext().getString(R.string.login_error_technical));
                mAuthForgetPWView.stopLoading();
            }
        });
    }
}
