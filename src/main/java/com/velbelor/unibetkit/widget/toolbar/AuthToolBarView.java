/*
 * Inflates the signed-in toolbar layout and forwards clicks on its logo, deposit button and
 * balance text to one listener set through setVelbelorToolBarOnClickListener. Each click handler
 * reads the listener field when the click happens, so a listener set or replaced after
 * construction still receives clicks, and clicks before any is set are dropped. updateUserBalance
 * pulls the balance from the profile cached in the AuthManager singleton and formats it with
 * GeneralUtils before showing it.
 */
package com.velbelor.unibetkit.widget.toolbar;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbelor.unibetkit.R;
import com.velbelor.unibetkit.api.models.response.AuthProfileResponse;
import com.velbelor.unibetkit.cachemanager.authentication.AuthManager;
import com.velbelor.unibetkit.util.GeneralUtils;

public class AuthToolBarView extends LinearLayout {

    /**
     * Null until a listener is set; each click handler checks for null before calling it.
     */
    private VelbelorToolBarOnClickListener mVelbelorToolBarOnClickListener;
    private View mDepositBtn;
    private TextView mBalanceTextView;

    public AuthToolBarView(Context context) {
        super(context);
        init(context);
    }

    public AuthToolBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AuthToolBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AuthToolBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Every constructor calls this right after super; findViewById only finds the child views once
     * inflate has attached the layout to this view, so the lookups must follow the inflate call.
     */
    private void init(Context context) {
        inflate(context, R.layout.view_toolbar_authenticate, this);
        ImageView logoBtn = findViewById(R.id.toolbar_auth_logo);
        mDepositBtn = findViewById(R.id.toolbar_auth_deposit_btn);
        mBalanceTextView = findViewById(R.id.toolbar_auth_balance);

        mDepositBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mVelbelorToolBarOnClickListener != null) {
                    mVelbelorToolBarOnClickListener.onDepositClick(view);
                }
            }
        });

        mBalanceTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mVelbelorToolBarOnClickListener != null) {
                    mVelbelorToolBarOnClickListener.onBalanceClick(view);
                }
            }
        });

        logoBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mVelbelorToolBarOnClickListener != null) {
                    mVelbelorToolBarOnClickListener.onLogoClick(view);
                }
            }
        });
    }

    /**
     * Leaves the current text unchanged when there is no cached profile, no balance response or no
     * formatted string, so the previously shown balance stays on screen in those cases.
     */
    public void updateUserBalance() {
        AuthProfileResponse authProfileResponse = AuthManager.getInstance().getAuthProfileResponse();
        if (authProfileResponse != null && authProfileResponse.getGetBalanceResponse() != null) {
            String balanceText = GeneralUtils.getUserBalanceString(authProfileResponse.getGetBalanceResponse());
            if (balanceText != null) {
                mBalanceTextView.setText(balanceText);
            }
        }
    }

    public void setVelbelorToolBarOnClickListener(VelbelorToolBarOnClickListener velbelorToolBarOnClickListener) {
        mVelbelorToolBarOnClickListener = velbelorToolBarOnClickListener;
    }
}
