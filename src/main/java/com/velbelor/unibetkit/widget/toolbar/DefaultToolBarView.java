/*
 * Inflates a titled toolbar holding a close button and a back button and forwards their clicks to
 * a default-toolbar listener. setModeAsClose shows exactly one of the two buttons,
 * setModeNoButtons hides both, and the setTitle overloads fill the title from a string or a string
 * resource. The button handlers read the listener field at click time, so clicks with no listener
 * set do nothing.
 */
package com.velbelor.unibetkit.widget.toolbar;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbelor.unibetkit.R;

public class DefaultToolBarView extends LinearLayout {

    private VelbelorDefaultToolBarOnClickListener mVelbelorToolBarOnClickListener;
    private View mCloseBtn;
    private View mBackBtn;
    private TextView mTitleTextView;

    public DefaultToolBarView(Context context) {
        super(context);
        init(context);
    }

    public DefaultToolBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DefaultToolBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DefaultToolBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * All constructors run this after super, and the three lookups depend on the inflated layout
     * defining these ids.
     */
    private void init(Context context) {
        inflate(context, R.layout.view_toolbar_close, this);
        mCloseBtn = findViewById(R.id.toolbar_close_btn);
        mBackBtn = findViewById(R.id.toolbar_back_btn);
        mTitleTextView = findViewById(R.id.toolbar_title);

        mCloseBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mVelbelorToolBarOnClickListener != null) {
                    mVelbelorToolBarOnClickListener.onCloseClick(view);
                }
            }
        });

        mBackBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mVelbelorToolBarOnClickListener != null) {
                    mVelbelorToolBarOnClickListener.onBackClick(view);
                }
            }
        });

    }

    /**
     * True shows close and hides back, false does the reverse; GONE also frees the hidden button's
     * space in the layout.
     */
    public void setModeAsClose(final boolean isClose) {
        if (isClose) {
            mCloseBtn.setVisibility(VISIBLE);
            mBackBtn.setVisibility(GONE);
        } else {
            mCloseBtn.setVisibility(GONE);
            mBackBtn.setVisibility(VISIBLE);
        }
    }

    /**
     * Hides both buttons; a later setModeAsClose call makes one of them visible again.
     */
    public void setModeNoButtons() {
        mBackBtn.setVisibility(GONE);
        mCloseBtn.setVisibility(GONE);
    }

    public void setTitle(String title) {
        mTitleTextView.setText(title);
    }

    /**
     * Resolves the resource id through getResources, so an id with no string resource throws
     * Resources.NotFoundException.
     */
    public void setTitle(int stringId) {
        mTitleTextView.setText(getResources().getString(stringId));
    }

    public void setVelbelorToolBarOnClickListener(VelbelorDefaultToolBarOnClickListener velbelorToolBarOnClickListener) {
        mVelbelorToolBarOnClickListener = velbelorToolBarOnClickListener;
    }
}
