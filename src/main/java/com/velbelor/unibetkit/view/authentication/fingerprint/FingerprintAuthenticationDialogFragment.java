/*
 * Shows a fingerprint prompt as a dialog owned by a parent fragment and reports the outcome to
 * that parent through Callback. onResume starts a scan and onPause cancels it. mSelfCancelled
 * marks that cancellation, so the error callback it triggers is ignored. Scan results arrive in
 * AuthenticationCallback, which updates the icon and status text; failures and help messages go
 * back to the hint after ERROR_TIMEOUT_MILLIS through mResetErrorTextRunnable. A success or a
 * terminal error dismisses the dialog after a short delay and then calls the parent.
 */
package com.velbelor.unibetkit.view.authentication.fingerprint;

import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbelor.unibetkit.R;

public class FingerprintAuthenticationDialogFragment extends DialogFragment {

    /**
     * Used in two places: how long an error or help message stays before the hint returns, and the
     * wait between a terminal error and dismissal.
     */
    private static final long ERROR_TIMEOUT_MILLIS = 1600;
    /**
     * Delay after the success icon and text appear, before the dialog is dismissed and the parent
     * is told.
     */
    private static final long SUCCESS_DELAY_MILLIS = 1300;

    private Button mCancelButton;
    private TextView mErrorTextView;
    private ImageView mIcon;
    private CancellationSignal mCancellationSignal;
    private FingerprintManagerCompat mFingerprintManager;

    private Callback mCallback;

    private FingerprintManagerCompat.AuthenticationCallback mAuthenticationCallback;

    /**
     * Set to true just before this fragment cancels the scan, and reset to false when a new scan
     * starts, so onAuthenticationError can tell its own cancellation from a real error.
     */
    private boolean mSelfCancelled;
    private KeyguardManager mKeyguardManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is retained across configuration changes (onCreateView then looks up the
        // recreated parent again), while the scan itself is stopped in onPause and started again
        // in onResume.
        setRetainInstance(true);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog);
        try {
            // The parent fragment, not the activity, must implement Callback; a parent of any
            // other type makes creation fail here.
            mCallback = (Callback) getParentFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException("Calling fragment must implement FingerprintAuthenticationDialogFragment.Callback interface");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getDialog().setTitle(getString(R.string.log_in));

        View v = inflater.inflate(R.layout.fingerprint_dialog_container, container, false);

        mCancelButton = v.findViewById(R.id.cancel_button);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        mCancelButton.setText(R.string.alert_btn_cancel);

        mIcon = v.findViewById(R.id.fingerprint_icon);
        mErrorTextView = v.findViewById(R.id.fingerprint_status);

        // startListening needs both managers for the availability check and the scan. It first
        // runs from onResume, which comes after this method.
        mFingerprintManager = FingerprintManagerCompat.from(getActivity());
        mKeyguardManager = (KeyguardManager) getActivity().getSystemService(Context.KEYGUARD_SERVICE);
        mAuthenticationCallback = new AuthenticationCallback();
        mCallback = (Callback) getParentFragment();

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        startListening();
    }

    @Override
    public void onPause() {
        stopListening();
        super.onPause();
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void startListening() {
        // When fingerprints are unavailable no signal is created and mCancellationSignal stays
        // null, so stopListening has nothing to cancel; the dialog is shown but no scan runs.
        if (isFingerprintAuthenticationAvailable()) {
            mCancellationSignal = new CancellationSignal();
            mSelfCancelled = false;
            // Passes no crypto object, flags 0 and no handler, so the result only tells whether an
            // enrolled fingerprint matched.
            mFingerprintManager.authenticate(null, 0, mCancellationSignal,
                    mAuthenticationCallback, null);
            mIcon.setImageResource(R.drawable.ic_fp_40px);
        }
    }

    /**
     * A second call finds the signal null and does nothing. The flag is set before cancel() so
     * that the error callback caused by the cancellation is ignored.
     */
    public void stopListening() {
        if (mCancellationSignal != null) {
            mSelfCancelled = true;
            mCancellationSignal.cancel();
            mCancellationSignal = null;
        }
    }

    private boolean isFingerprintAuthenticationAvailable() {
        return FingerprintHelper.isFingerprintAuthenticationAvailable(mKeyguardManager, mFingerprintManager);
    }

    /**
     * Any pending revert is removed before a new one is posted, so each message gets a full
     * timeout: a failure at 0 ms and another at 1000 ms bring the hint back at 2600 ms, not 1600
     * ms. getColor with a theme needs API 23; showError is reached only from scan callbacks, and a
     * scan starts only after the availability check has confirmed that API level.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void showError(CharSequence error) {
        mIcon.setImageResource(R.drawable.ic_fingerprint_error);
        mErrorTextView.setText(error);
        mErrorTextView.setTextColor(
                mErrorTextView.getResources().getColor(R.color.warning_color, null));
        mErrorTextView.removeCallbacks(mResetErrorTextRunnable);
        mErrorTextView.postDelayed(mResetErrorTextRunnable, ERROR_TIMEOUT_MILLIS);
    }


    /**
     * Implemented by the parent fragment. Each method is called right after dismissal has been
     * requested.
     */
    public interface Callback {

        void onFingerprintAuthenticated();

        void onError(int errorCode, String errorMessage);
    }

    /**
     * Receives fingerprint authentication results and updates the dialog accordingly.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private class AuthenticationCallback extends FingerprintManagerCompat.AuthenticationCallback {

        @Override
        public void onAuthenticationError(final int errorCode, final CharSequence errorMessage) {
            // Ignore errors caused by our own cancellation of the listening.
            if (!mSelfCancelled) {
                showError(errorMessage);
                // The terminal error stays on screen for the timeout; then the dialog closes and
                // the parent receives the code and the message as a String.
                mIcon.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Allows this to run after state has been saved, as on success.
                        dismissAllowingStateLoss();
                        mCallback.onError(errorCode, errorMessage.toString());
                    }
                }, ERROR_TIMEOUT_MILLIS);
            }
        }

        @Override
        public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
            showError(helpString);
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
            // Cancels any pending revert from an earlier failure. Without this, a failure at 0 ms
            // followed by a success at 500 ms would put the hint back at 1600 ms, before the
            // dismissal at 1800 ms.
            mErrorTextView.removeCallbacks(mResetErrorTextRunnable);
            mIcon.setImageResource(R.drawable.ic_fingerprint_success);
            mErrorTextView.setTextColor(
                    mErrorTextView.getResources().getColor(R.color.success_color, null));
            mErrorTextView.setText(
                    mErrorTextView.getResources().getString(R.string.fingerprint_success));
            mIcon.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skips dismissal and the callback if the activity is gone or finishing when
                    // the delay ends.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        dismissAllowingStateLoss();
                        mCallback.onFingerprintAuthenticated();
                    }
                }
            }, SUCCESS_DELAY_MILLIS);
        }

        @Override
        public void onAuthenticationFailed() {
            showError(mIcon.getResources().getString(
                    R.string.fingerprint_not_recognized));
        }
    }

    /**
     * Restores the idle state: hint colour and text and the default fingerprint icon. It is posted
     * only from showError.
     */
    private Runnable mResetErrorTextRunnable = new Runnable() {
        @Override
        @TargetApi(Build.VERSION_CODES.M)
        public void run() {
            mErrorTextView.setTextColor(mErrorTextView.getResources().getColor(R.color.hint_color, null));
            mErrorTextView.setText(mErrorTextView.getResources().getString(R.string.fingerprint_hint));
            mIcon.setImageResource(R.drawable.ic_fp_40px);
        }
    };
}
