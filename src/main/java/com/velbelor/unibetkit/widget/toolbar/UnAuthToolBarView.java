/*
 * Inflates the signed-out toolbar and forwards clicks on its logo, register and login buttons to
 * the listener set through setVelbelorToolBarOnClickListener. It shares its listener interface
 * with the signed-in toolbar, so one implementation can serve both; from here only onLogoClick,
 * onRegisterClick and onLoginClick are called. Clicks arriving before a listener is set are
 * ignored.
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

public class UnAuthToolBarView extends LinearLayout {

    /**
     * Read at click time by each handler, so it may be set or replaced after construction.
     */
    private VelbelorToolBarOnClickListener mVelbelorToolBarOnClickListener;

    private TextView mRegisterBtn;
    private TextView mLoginBtn;

    public UnAuthToolBarView(Context context) {
        super(context);
        init(context);
    }

    public UnAuthToolBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UnAuthToolBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public UnAuthToolBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Lookups must follow inflate, since the buttons belong to the inflated layout.
     */
    private void init(Context context) {
        inflate(context, R.layout.view_toolbar_unauthenticate, this);

        ImageView logoBtn = findViewById(R.id.toolbar_unauth_logo);
        mRegisterBtn = findViewById(R.id.toolbar_unauth_register_btn);
        mLoginBtn = findViewById(R.id.toolbar_unauth_login_btn);

        logoBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mVelbelorToolBarOnClickListener != null) {
                    mVelbelorToolBarOnClickListener.onLogoClick(view);
                }
            }
        });

        mRegisterBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mVelbelorToolBarOnClickListener != null) {
                    mVelbelorToolBarOnClickListener.onRegisterClick(view);
                }
            }
        });

        mLoginBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mVelbelorToolBarOnClickListener != null) {
                    mVelbelorToolBarOnClickListener.onLoginClick(view);
                }
            }
        });

    }

    public void setVelbelorToolBarOnClickListener(VelbelorToolBarOnClickListener velbelorToolBarOnClickListener) {
        mVelbelorToolBarOnClickListener = velbelorToolBarOnClickListener;
    }
}
