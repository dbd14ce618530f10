/*
 * Keeps the user's credentials, fingerprint preferences and two cached API responses, all
 * persisted through CacheManager. The password passes through AndroidKeyStoreHelper on the way in
 * and out, so preferences hold only the value that encrypt returns. The username and the flags are
 * stored as given. Each response is kept in a field and also saved as class-keyed JSON, so after a
 * process restart its getter falls back to the stored copy. The single instance is created lazily
 * on first getInstance.
 */
package com.velbelor.unibetkit.cachemanager.authentication;

import android.text.TextUtils;

import com.velbelor.unibetkit.api.models.response.AuthProfileResponse;
import com.velbelor.unibetkit.api.models.response.UserMessagesResponse;
import com.velbelor.unibetkit.app.VelbelorApplication;
import com.velbelor.unibetkit.cachemanager.CacheManager;

public class AuthManager {

    /**
     * Preference keys. Renaming one leaves any value already stored under the old key unreadable.
     */
    private static final String USERNAME_SAVE_INSTANCE = "username_save_instance";
    private static final String PASSWORD_SAVE_INSTANCE = "password_save_instance";
    private static final String ENABLE_FINGERPRINT_AUTHENTICATION = "enable_fingerprint_authentication";
    private static final String SHOW_ENABLE_FINGERPRINT_AUTHENTICATION_DIALOG = "show_enable_fingerprint_authentication_dialog";

    private static AuthManager instance = null;

    private AuthProfileResponse mAuthProfileResponse;
    private UserMessagesResponse mUserMessagesResponse;

    private AuthManager() {

    }

    public static AuthManager getInstance() {
        if (instance == null) {
            instance = new AuthManager();
        }

        return instance;
    }

////////////////////////////////////////////////////////////////////////////////////////////////////
// Credentials
////////////////////////////////////////////////////////////////////////////////////////////////////

    public void storeUsername(String username) {
        CacheManager.get().store(username, USERNAME_SAVE_INSTANCE);
    }

    public void storePassword(String password) {
        // If encrypt returns null, nothing is written and any previously stored password stays in
        // place.
        final String encryptedPassword = AndroidKeyStoreHelper.encrypt(VelbelorApplication.getVelbelorAppContext(), password);
        if(encryptedPassword != null) {
            CacheManager.get().store(encryptedPassword, PASSWORD_SAVE_INSTANCE);
        }
    }

    public void setFingerprintAuthenticationEnabled(boolean flag) {
        CacheManager.get().storeBoolean(flag, ENABLE_FINGERPRINT_AUTHENTICATION);
    }

    public boolean isFingerprintAuthenticationEnabled() {
        // Defaults to false, so fingerprint login stays off until it is explicitly enabled.
        return CacheManager.get().readBoolean(ENABLE_FINGERPRINT_AUTHENTICATION, false);
    }

    public void setShowEnableFingerprintAuthenticationDialog(boolean flag) {
        CacheManager.get().storeBoolean(flag, SHOW_ENABLE_FINGERPRINT_AUTHENTICATION_DIALOG);
    }

    public boolean getShowEnableFingerprintAuthenticationDialog() {
        // Defaults to true, so the prompt keeps showing until something stores false.
        return CacheManager.get().readBoolean(SHOW_ENABLE_FINGERPRINT_AUTHENTICATION_DIALOG, true);
    }

    public String readUsername() {
        String username = CacheManager.get().read(USERNAME_SAVE_INSTANCE);
        // Absent and empty values both come back as "", so callers never get null.
        if(TextUtils.isEmpty(username)) {
            username = "";
        }

        return username;
    }

    public String readPassword() {
        String password = null;
        final String encryptedPassword = CacheManager.get().read(PASSWORD_SAVE_INSTANCE);
        // Decryption is attempted only when an encrypted value exists. A null from decrypt, or a
        // missing value, ends up as "" below.
        if (!TextUtils.isEmpty(encryptedPassword)) {
            password = AndroidKeyStoreHelper.decrypt(VelbelorApplication.getVelbelorAppContext(), encryptedPassword);
        }

        if(password == null) {
            password = "";
        }

        return password;
    }

    public void clearUsername() {
        // Clears only the username. The stored encrypted password and the flags remain.
        CacheManager.get().removeCache(USERNAME_SAVE_INSTANCE);
    }

////////////////////////////////////////////////////////////////////////////////////////////////////
// AuthProfileResponse
////////////////////////////////////////////////////////////////////////////////////////////////////

    public void setAuthProfileResponse(AuthProfileResponse authProfileResponse) {
        mAuthProfileResponse = authProfileResponse;
        // The response must be non-null, because saveCache calls getClass on it.
        CacheManager.get().saveCache(mAuthProfileResponse);
    }

    public AuthProfileResponse getAuthProfileResponse() {
        // The in-memory value wins. Otherwise the stored JSON is loaded and kept in the field, and
        // the result is null when neither exists.
        if(mAuthProfileResponse != null) {
            return mAuthProfileResponse;
        }
        mAuthProfileResponse = CacheManager.get().loadCache(AuthProfileResponse.class);

        return mAuthProfileResponse;
    }

////////////////////////////////////////////////////////////////////////////////////////////////////
// UserMessagesResponse
////////////////////////////////////////////////////////////////////////////////////////////////////

    public void setUserMessagesResponse(UserMessagesResponse userMessagesResponse) {
        mUserMessagesResponse = userMessagesResponse;
        // The response must be non-null for the same reason as the profile response: saveCache
        // calls getClass on it.
        CacheManager.get().saveCache(mUserMessagesResponse);
    }

    public UserMessagesResponse getUserMessagesResponse() {
        if(mUserMessagesResponse != null) {
            return mUserMessagesResponse;
        }
        mUserMessagesResponse = CacheManager.get().loadCache(UserMessagesResponse.class);

        return mUserMessagesResponse;
    }

}
