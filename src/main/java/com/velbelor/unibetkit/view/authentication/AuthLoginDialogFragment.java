/*
 * A login dialog that reads credentials from an embedded login view, sends users who differ from
 * the stored one through an age gate activity, and submits the login through the API factory, with
 * or without reCAPTCHA depending on a build flag. On success, postLogin stores the username, and
 * the password on API 23 and above, then saves jurisdiction and locale. It then either offers to
 * enable fingerprint login or dismisses itself and asks the hosting activity to reload. When a
 * username and password are stored and fingerprint login is enabled, a fingerprint dialog appears
 * one second after the view is created, and its success path refills the password and calls login
 * again. A reCAPTCHA challenge from the server runs SafetyNet verification, keeps the token in
 * captchaResponse and retries login, which sends that token once and then clears it.
 */
package com.velbelor.unibetkit.view.authentication;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.google.android.gms.safetynet.SafetyNet;
import com.google.android.gms.safetynet.SafetyNetApi;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.velbelor.unibetkit.BuildConfig;
import com.velbelor.unibetkit.R;
import com.velbelor.unibetkit.api.ApiVelbelorFactory;
import com.velbelor.unibetkit.api.authentication.AuthLoginCallBack;
import com.velbelor.unibetkit.api.authentication.AuthLoginServiceCallBack;
import com.velbelor.unibetkit.api.models.data.AuthLoginError;
import com.velbelor.unibetkit.api.models.request.LoginRequest;
import com.velbelor.unibetkit.api.models.request.UserStatisticsRequest;
import com.velbelor.unibetkit.api.models.response.AuthenticationResponse;
import com.velbelor.unibetkit.api.models.response.LoginResponse;
import com.velbelor.unibetkit.app.VelbelorProduct;
import com.velbelor.unibetkit.cachemanager.authentication.AuthManager;
import com.velbelor.unibetkit.cachemanager.authentication.GlobalVariablesManager;
import com.velbelor.unibetkit.global.GlobalVariables;
import com.velbelor.unibetkit.util.AlertDialogBuilderHelper;
import com.velbelor.unibetkit.util.GeneralUtils;
import com.velbelor.unibetkit.view.activity.IBaseActivity;
import com.velbelor.unibetkit.view.agegate.AgeGateActivity;
import com.velbelor.unibetkit.view.authentication.fingerprint.FingerprintAuthenticationDialogFragment;
import com.velbelor.unibetkit.view.authentication.fingerprint.FingerprintHelper;
import com.velbelor.unibetkit.view.dialogfragment.BaseDialogFragment;
import com.velbelor.unibetkit.view.registration.VelbelorRegistrationActivity;
import com.velbelor.unibetkit.widget.authentication.AuthLoginOnClickListener;
import com.velbelor.unibetkit.widget.authentication.AuthLoginView;

/**
 * Receives the login view's button clicks through the listener registered in initUI, and the
 * fingerprint result through the Callback interface.
 */
public class AuthLoginDialogFragment extends BaseDialogFragment implements AuthLoginOnClickListener, FingerprintAuthenticationDialogFragment.Callback {
    public final static String TAG = "AuthLoginDialogFragment";
    private static final String AUTHENTICATION_DIALOG_FRAGMENT_TAG = "authentication_dialog_fragment_tag";
    /**
     * Delay in milliseconds between creating the view and showing the fingerprint dialog.
     */
    private static final long SHOW_FINGERPRINT_AUTHENTICATION_DIALOG_DELAY_MILLIS = 1000;
    private AuthLoginView mAuthLoginView;
    /**
     * The enable-fingerprint prompt is kept here so a later prompt can dismiss an earlier one that
     * is still showing.
     */
    private AlertDialog mDialog;
    /**
     * Null until a reCAPTCHA token arrives from requestCaptcha. It is reset to an empty string
     * after each captcha-enabled attempt, so a token is sent with only one request.
     */
    private String captchaResponse;
    /**
     * Captured from the view at the start of login() and read later by the asynchronous API
     * callbacks.
     */
    private String username;
    private String password;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_fm_auth_login, container, false);
        initUI(view);

        if (FingerprintHelper.isFingerprintAuthenticationAvailable()) {
            String username = AuthManager.getInstance().readUsername();
            String password = AuthManager.getInstance().readPassword();
            if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password) && AuthManager.getInstance().isFingerprintAuthenticationEnabled()) {
                // The runnable checks isAdded and the activity state because the dialog may be
                // closed or the activity finishing before the one-second delay ends. The child
                // fragment manager ties the fingerprint dialog to this dialog.
                mAuthLoginView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded() && getActivity() != null && !getActivity().isFinishing()) {
                            FingerprintAuthenticationDialogFragment dialogFragment = new FingerprintAuthenticationDialogFragment();
                            dialogFragment.show(getChildFragmentManager(), AUTHENTICATION_DIALOG_FRAGMENT_TAG);
                        }
                    }
                }, SHOW_FINGERPRINT_AUTHENTICATION_DIALOG_DELAY_MILLIS);
            }
        }
        return view;
    }

    private void initUI(View view) {
        // Tapping anywhere in the container hides the keyboard. Returning false leaves the touch
        // unconsumed, so normal handling still runs.
        view.findViewById(R.id.dialog_container).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismissKeyboard();
                return false;
            }
        });
        view.findViewById(R.id.dialog_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mAuthLoginView = view.findViewById(R.id.fragment_drawer_login_view);

        // Prefills the field only when a username is stored, so a first-time user sees an empty
        // field.
        String username = AuthManager.getInstance().readUsername();
        if (!TextUtils.isEmpty(username)) {
            mAuthLoginView.setUsername(username, true);
        }

        // Routes the view's login, forgot-password, not-me and register clicks to the handlers
        // below.
        mAuthLoginView.setAuthLoginInterfaces(this);
    }

    private void showEnableFingerprintAuthenticationDialog() {
        // Closes any prompt already on screen before building a new one, so two prompts never
        // stack.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // Each of the three buttons ends in dismissAndReloadData. The first turns fingerprint
        // login on, the second stops this prompt from appearing after later logins, and the third
        // only closes. The dialog is not dismissable, so the user has to pick one.
        mDialog = new AlertDialogBuilderHelper(getActivity())
                .setMessage(R.string.fingerprint_setup_text)
                .setOption1Btn(R.string.fingerprint_setup_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AuthManager.getInstance().setFingerprintAuthenticationEnabled(true);
                        dismissAndReloadData();
                    }
                })
                .setOption2Btn(R.string.fingerprint_setup_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AuthManager.getInstance().setShowEnableFingerprintAuthenticationDialog(false);
                        dismissAndReloadData();
                    }
                })
                .setOption3Btn(R.string.alert_btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismissAndReloadData();
                    }
                })
                .setDialogDismissable(false)
                .createDialog();
    }

    @Override
    public void onLoginClick(View view) {
        dismissKeyboard();
        String previousUser = AuthManager.getInstance().readUsername();
        VelbelorProduct velbelorProduct = getVelbelorApplication().getVelbelorProduct();
        boolean isAgeGateEnabled = velbelorProduct.getFeatureAgeGateEnabled();
        // Starts as true, so a missing stored username counts as a change. The comparison ignores
        // case: with "Alice" stored and "alice" typed, the user is unchanged and login runs
        // directly.
        boolean isUserChanged = true;
        if (previousUser != null && previousUser.equalsIgnoreCase(mAuthLoginView.getUsername())) {
            isUserChanged = false;
        }
        // The age gate runs only when all three hold: the user changed, the app was installed from
        // Google Play, and the product enables the age gate. If any one of them fails, login runs
        // at once.
        if (!isUserChanged || !GeneralUtils.isDownloadedFromGooglePlay(getActivity()) || !isAgeGateEnabled) {
            login();
        } else {
            Intent intent = new Intent(getActivity(), AgeGateActivity.class);
            // Started from the fragment, so the result comes back to this fragment's
            // onActivityResult under AgeGateActivity.REQEUST_CODE_AGEGATE.
            startActivityForResult(intent, AgeGateActivity.REQEUST_CODE_AGEGATE);
        }
    }

    @Override
    public void onForgotPasswordClick(View view) {
        popupForgetPW();
    }

    @Override
    public void onForgotUsernameClick(View view) {

    }

    @Override
    public void onNotMeClick(View view) {
        // Clears the stored username as well as the field, so the next dialog opens empty.
        AuthManager.getInstance().clearUsername();
        mAuthLoginView.setUsername("", false);
    }

    @Override
    public void onRegisterClick(View view) {
        popupRegistration();
    }

    private void popupRegistration() {
        // The registration activity is started from the activity rather than from this fragment,
        // so its result under request code 10002 goes to the activity's onActivityResult, not to
        // this dialog, which is already dismissed.
        dismiss();
        Intent intent = new Intent(getActivity(), VelbelorRegistrationActivity.class);
        getActivity().startActivityForResult(intent, 10002);
    }

    private void dismissKeyboard() {
        // Uses the login view's window token to hide the soft keyboard, then clears focus so the
        // keyboard is not reopened.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mAuthLoginView.getWindowToken(), 0);
        mAuthLoginView.clearFocus();
    }

    /**
     * Runs before each request. When a non-empty stored username differs, ignoring case, from the
     * one being submitted, fingerprint login is switched off and the enable prompt is armed again,
     * so fingerprint setup tied to the previous user does not carry over. An empty stored username
     * changes nothing.
     */
    private void checkLastLoggedInUsername(String username) {
        String lastLoggedInUserName = AuthManager.getInstance().readUsername();
        if (!TextUtils.isEmpty(lastLoggedInUserName) && !lastLoggedInUserName.equalsIgnoreCase(username)) {
            AuthManager.getInstance().setFingerprintAuthenticationEnabled(false);
            AuthManager.getInstance().setShowEnableFingerprintAuthenticationDialog(true);
        }
    }

    private void setCaptchaResponse(String captchaResponse) {
        this.captchaResponse = captchaResponse;
    }

    public void login() {
        // Skips the request when the dialog has no live activity, such as a delayed or SafetyNet
        // retry arriving after the activity has closed.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        username = mAuthLoginView.getUsername();
        password = mAuthLoginView.getPassword();
        // Every outcome of the request paths, whether success, error or a captcha challenge, ends
        // in stopLoading.
        mAuthLoginView.startLoading();
        checkLastLoggedInUsername(username);

        final VelbelorProduct velbelorProduct = getVelbelorApplication().getVelbelorProduct();
        UserStatisticsRequest userStatisticsRequest = new UserStatisticsRequest();
        userStatisticsRequest.setChannel(velbelorProduct.getVelbelorChannelNumber());
        GeneralUtils.getUserStatisticsRequest(getActivity(), userStatisticsRequest);

        // Built on every attempt, but only the captcha-enabled path sends it.
        final LoginRequest loginRequest = createLoginRequest(username, password, velbelorProduct);

        if (BuildConfig.ENABLE_CAPTCHA) {
            // On a first attempt captchaResponse may still be null. It is cleared right after the
            // call is issued and before any callback, so the retry started by requestCaptcha sends
            // only the fresh token it set.
            loginRecaptchaSupport(captchaResponse, userStatisticsRequest, velbelorProduct, loginRequest);
            setCaptchaResponse("");
        } else {
            loginWithoutRecaptchaSupport(userStatisticsRequest, velbelorProduct);
        }
    }

    private void loginWithoutRecaptchaSupport(UserStatisticsRequest userStatisticsRequest, VelbelorProduct velbelorProduct) {
        // On success, jurisdiction and locale come from basicInfo and the typed username is the
        // one that gets stored.
        ApiVelbelorFactory.get().loginWithoutRecaptchaSupport(velbelorProduct, username, password, userStatisticsRequest, new AuthLoginCallBack() {
            @Override
            public void onSuccess(AuthenticationResponse result) {

                postLogin(result.basicInfo.jurisdiction, result.basicInfo.locale, username, password);
            }

            @Override
            public void onError(AuthLoginError error) {
                mAuthLoginView.stopLoading();
                showErrorMsg(error);
            }
        });
    }

    private void loginRecaptchaSupport(String captchaResponse, UserStatisticsRequest userStatisticsRequest, VelbelorProduct velbelorProduct, final LoginRequest loginRequest) {
        // Three outcomes. onSuccess stores the username returned by the server rather than the
        // typed one. onError shows a message. onReCaptcha starts SafetyNet verification, and its
        // success path calls login() again.
        ApiVelbelorFactory.get().login(velbelorProduct, username, password, captchaResponse, userStatisticsRequest, loginRequest, new AuthLoginServiceCallBack() {
            @Override
            public void onSuccess(LoginResponse loginResponse) {
                postLogin(loginResponse.jurisdiction, loginResponse.locale, loginResponse.userName, password);
            }

            @Override
            public void onError(AuthLoginError error) {
                mAuthLoginView.stopLoading();
                showErrorMsg(error);
            }

            @Override
            public void onReCaptcha(String key) {
                requestCaptcha(key);
                mAuthLoginView.stopLoading();
            }
        });
    }

    private void postLogin(String jurisdiction, String locale, String username, String password) {
        AuthManager.getInstance().storeUsername(username);
        // The password is persisted only on API 23 (M) and above. Below that, only the username is
        // kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AuthManager.getInstance().storePassword(password);
        }
        updateGlobalVariables(jurisdiction, locale);
        // Loading stops before fingerPrintCheck, which either opens the prompt or closes this
        // dialog.
        mAuthLoginView.stopLoading();

        fingerPrintCheck();
    }

    private void fingerPrintCheck() {
        // The prompt appears only if fingerprint authentication is available, is not yet enabled,
        // and the prompt flag is still set. Any other combination closes the dialog straight away.
        if (FingerprintHelper.isFingerprintAuthenticationAvailable()
                && !AuthManager.getInstance().isFingerprintAuthenticationEnabled()
                && AuthManager.getInstance().getShowEnableFingerprintAuthenticationDialog()) {
            showEnableFingerprintAuthenticationDialog();
        } else {
            dismissAndReloadData();
        }
    }

    @NonNull
    private LoginRequest createLoginRequest(String username, String password, VelbelorProduct velbelorProduct) {
        LoginRequest loginRequest = new LoginRequest();
        loginRequest.brand = velbelorProduct.getBrand().getValue();
        loginRequest.channel = velbelorProduct.getVelbelorChannel();
        loginRequest.client = GlobalVariables.CLIENT_ID;
        loginRequest.clientVersion = GlobalVariables.CLIENT_VERSION;
        loginRequest.loginId = username;
        loginRequest.loginSecret = password;
        // The platform field is always the fixed value "android".
        loginRequest.platform = "android";
        return loginRequest;
    }

    @Override
    public void onError(int errorCode, String errorMessage) {

    }

    private void requestCaptcha(String key) {

        // The listeners are registered against the activity, so the Tasks API removes them when
        // the activity stops. On success the token is stored and login is retried. On failure a
        // try-again warning replaces the challenge.
        SafetyNet.getClient(getActivity()).verifyWithRecaptcha(key)
                .addOnSuccessListener(getActivity(), new OnSuccessListener<SafetyNetApi.RecaptchaTokenResponse>() {
                    @Override
                    public void onSuccess(SafetyNetApi.RecaptchaTokenResponse response) {
                        setCaptchaResponse(response.getTokenResult());
                        login();
                    }
                })
                .addOnFailureListener(getActivity(), new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        mAuthLoginView.stopLoading();
                        showErrorMsg(AuthLoginError.WARNING_TRY_AGAIN);
                    }
                });

    }

    public void dismissAndReloadData() {
        // The activity is read once so that dismissing and reloading see the same instance.
        // dismissAllowingStateLoss lets this run from an async callback after state has been
        // saved. The reload happens whenever the activity is an IBaseActivity, even if it is
        // finishing. A null activity fails the instanceof check and is skipped.
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            dismissAllowingStateLoss();
        }
        if (activity instanceof IBaseActivity) {
            ((IBaseActivity) activity).reloadData();
        }
    }

    private void updateGlobalVariables(String jurisdiction, String locale) {
        // Persists the values the login response returned, so later requests use the account's
        // jurisdiction and locale.
        GlobalVariablesManager.storeJurisdiction(jurisdiction);
        GlobalVariablesManager.storeLocale(locale);
    }

    private void popupForgetPW() {
        // The forgot-password dialog is shown on the activity's fragment manager, so it opens
        // separately and this dialog stays open underneath.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        AuthForgetPWDialogFragment authForgetPWDF = new AuthForgetPWDialogFragment();
        authForgetPWDF.show(fm, AuthForgetPWDialogFragment.TAG);
    }

    private final void showErrorMsg(AuthLoginError error) {
        // Returns early because API and SafetyNet callbacks can arrive after the activity is gone,
        // when getString and view updates would no longer be valid.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Passing false with a message shows it as a warning in the login view, while
        // onActivityResult passes true with null. Four blocking reasons share one message, and any
        // error not listed falls to the technical message.
        switch (error) {
            case INVALID_CREDENTIALS:
                mAuthLoginView.changeWarningStatus(false, getString(R.string.login_error_invalid_username_password));
                break;
            case BLOCKED_DUE_TO_TOO_MANY_FAILED_ATTEMPTS:
                mAuthLoginView.changeWarningStatus(false, getString(R.string.login_error_many_failed_attempts));
                break;
            case BLOCKED_DUE_TO_SELF_EXCLUSION:
                mAuthLoginView.changeWarningStatus(false, getString(R.string.login_error_self_exclusion));
                break;
            case CUSTOMER_NEEDS_TO_COMPLETE_THE_POSITIVE_ACTION:
                mAuthLoginView.changeWarningStatus(false, getString(R.string.login_error_self_exclusion_ended));
                break;
            case CUSTOMER_IS_IN_COOLING_OFF_PERIOD:
                mAuthLoginView.changeWarningStatus(false, getString(R.string.login_error_self_exclusion_cooling));
                break;
            case BLOCKED_BY_REGULATOR_DUE_TO_AGE_VALIDATION:
                mAuthLoginView.changeWarningStatus(false, getString(R.string.login_error_blocked_by_regulator_due_to_age_validation));
                break;
            // The regulator, invalid-login-type, device-type and other-reason blocks all show the
            // same generic blocked message.
            case BLOCKED_BY_REGULATOR:
            case BLOCKED_BY_REGULATOR_DUE_TO_INVALID_LOGIN_TYPE:
            case BLOCKED_FOR_DEVICE_TYPE:
            case BLOCKED_DUE_TO_OTHER_REASON:
                mAuthLoginView.changeWarningStatus(false, getString(R.string.login_error_blocked_due_to_other_reason));
                break;
            case WARNING_TRY_AGAIN:
                mAuthLoginView.changeWarningStatus(false, getString(R.string.login_please_try_again));
                break;
            case NO_INTERNET:
                mAuthLoginView.changeWarningStatus(false, getString(R.string.alert_error_no_internet_title));
                break;
            default:
                mAuthLoginView.changeWarningStatus(false, getString(R.string.login_error_technical));
                break;
        }
    }

    @Override
    public void onFingerprintAuthenticated() {
        String password = AuthManager.getInstance().readPassword();
        mAuthLoginView.setPassword(password);
        login();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the age gate request code is handled here, and other codes go to the superclass. A
        // result other than RESULT_OK is ignored, which leaves the dialog as it was.
        if (requestCode == AgeGateActivity.REQEUST_CODE_AGEGATE) {
            if (resultCode == Activity.RESULT_OK) {
                boolean isAgeGatePass = data.getBooleanExtra(AgeGateActivity.PARAM_AGEGATE_SUCCESS, false);
                // The age limit defaults to 18 if the extra is missing. It is formatted into the
                // failure message, so with no extra the message shows 18.
                int ageLimit = data.getIntExtra(AgeGateActivity.PARAM_AGEGATE_DOB, 18);

                if (isAgeGatePass) {
                    // A passed age gate clears any warning before running the login that
                    // onLoginClick held back.
                    mAuthLoginView.changeWarningStatus(true, null);
                    login();
                } else {
                    mAuthLoginView.changeWarningStatus(false, String.format(getString(R.string.error_agegate_failed_message), ageLimit));
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
