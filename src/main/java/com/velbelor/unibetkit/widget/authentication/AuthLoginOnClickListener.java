/*
 * Callbacks the login view fires for its links and buttons, each given the reporting view.
 */
package com.velbelor.unibetkit.widget.authentication;

import android.view.View;

public interface AuthLoginOnClickListener {
	 void onForgotPasswordClick(View v);
	 void onForgotUsernameClick(View v);
	 void onLoginClick(View v);
	 void onNotMeClick(View v);
	 void onRegisterClick(View v);

}
