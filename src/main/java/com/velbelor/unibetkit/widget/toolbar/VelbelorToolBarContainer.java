/*
 * Hosts the signed-out, signed-in and default toolbars from one inflated layout and switches which
 * one is visible. updateToolBarView picks between the two account toolbars and refreshes the
 * balance when signed in, while the default variants show a titled toolbar with a back button or
 * with none. setVelbelorToolBarOnClickListener hands one listener to both account toolbars and a
 * second one to the default toolbar.
 */
package com.velbelor.unibetkit.widget.toolbar;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.velbelor.unibetkit.R;

public class VelbelorToolBarContainer extends FrameLayout {

    private UnAuthToolBarView mUnAuthToolBarView;
    private AuthToolBarView mAuthToolBarView;
    private DefaultToolBarView mDefaultToolBarView;

    public VelbelorToolBarContainer(Context context) {
        super(context);
        init(context);
    }

    public VelbelorToolBarContainer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VelbelorToolBarContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * If the layout lacks any of these ids, findViewById returns null and the setModeAsClose call
     * below throws.
     */
    private void init(Context context) {
        inflate(context, R.layout.view_toolbar_container, this);
        mUnAuthToolBarView = findViewById(R.id.toolbar_unauth_view);
        mAuthToolBarView = findViewById(R.id.toolbar_auth_view);
        mDefaultToolBarView = findViewById(R.id.default_toolbar_view);
        // the default toolbar starts in back-button mode
        mDefaultToolBarView.setModeAsClose(false);
    }

    /**
     * Makes exactly one toolbar VISIBLE and the other two GONE; when signed in, the balance is
     * refreshed before the toolbar is shown.
     */
    public void updateToolBarView(final boolean isAuthStatus) {
        if (isAuthStatus) {
            mAuthToolBarView.updateUserBalance();
            mAuthToolBarView.setVisibility(VISIBLE);
            mUnAuthToolBarView.setVisibility(GONE);
            mDefaultToolBarView.setVisibility(GONE);
        } else {
            mAuthToolBarView.setVisibility(GONE);
            mUnAuthToolBarView.setVisibility(VISIBLE);
            mDefaultToolBarView.setVisibility(GONE);
        }
    }

    /**
     * Refreshes the balance text even while the signed-in toolbar is hidden.
     */
    public void updateToolBarUserBalance() {
        mAuthToolBarView.updateUserBalance();
    }

    /**
     * Ends by restoring back-button mode, which undoes any earlier no-buttons call.
     */
    public void updateToolBarViewWithDefault(String title) {
        mDefaultToolBarView.setTitle(title);
        mDefaultToolBarView.setVisibility(VISIBLE);
        mAuthToolBarView.setVisibility(GONE);
        mUnAuthToolBarView.setVisibility(GONE);
        mDefaultToolBarView.setModeAsClose(false);
    }

    /**
     * The order matters: setModeNoButtons must come after updateToolBarViewWithDefault, because
     * that call turns the back button back on.
     */
    public void updateToolBarViewWithDefaultNoButtons(String title) {
        updateToolBarViewWithDefault(title);
        mDefaultToolBarView.setModeNoButtons();
    }

    public void setVelbelorToolBarOnClickListener(VelbelorToolBarOnClickListener velbelorToolBarOnClickListener, VelbelorDefaultToolBarOnClickListener velbelorDefaultToolBarOnClickListener) {
        mUnAuthToolBarView.setVelbelorToolBarOnClickListener(velbelorToolBarOnClickListener);
        mAuthToolBarView.setVelbelorToolBarOnClickListener(velbelorToolBarOnClickListener);
        mDefaultToolBarView.setVelbelorToolBarOnClickListener(velbelorDefaultToolBarOnClickListener);
    }
}
