/*
 * The activity wires the toolbar first, then either adds a new VelbelorWebFragment or, when
 * recreated, takes back the one the fragment manager restored under VelbelorWebFragment.TAG. Back
 * presses go to that fragment before the activity's own handling.
 */
package com.velbelor.unibetkit.view.internalbrowser;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.velbelor.unibetkit.R;
import com.velbelor.unibetkit.view.activity.BaseActivity;
import com.velbelor.unibetkit.view.fragment.VelbelorWebFragment;
import com.velbelor.unibetkit.widget.toolbar.DefaultToolBarView;
import com.velbelor.unibetkit.widget.toolbar.VelbelorDefaultToolBarOnClickListener;

/**
 * Shows the page of EXTRA_PAGE_URL in a VelbelorWebFragment under the library's default toolbar,
 * titled with EXTRA_PAGE_TITLE or, without one, with the title of each loaded page. Back, from the
 * toolbar or the device, walks the page history first and then closes the browser.
 */
public class VelbelorInternalBrowserActivity extends BaseActivity {

    /**
     * The extra keys are the fragment's own constants, so a caller's intent and the fragment's
     * arguments use the same names.
     */
    public static final String EXTRA_PAGE_URL = VelbelorWebFragment.EXTRA_PAGE_URL;
    public static final String EXTRA_PAGE_TITLE = VelbelorWebFragment.EXTRA_PAGE_TITLE;

    private DefaultToolBarView mToolBarView;
    private VelbelorWebFragment mWebFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_internal_browser);

        String url = getIntent().getStringExtra(EXTRA_PAGE_URL);
        String pageTitle = getIntent().getStringExtra(EXTRA_PAGE_TITLE);

        mToolBarView = findViewById(R.id.internal_browser_toolbar);
        mToolBarView.setModeAsClose(false);
        mToolBarView.setVelbelorToolBarOnClickListener(new VelbelorDefaultToolBarOnClickListener() {
            @Override
            public void onCloseClick(View view) {
                finish();
            }

            @Override
            public void onBackClick(View view) {
                onBackPressed();
            }
        });
        if (pageTitle != null) {
            setTootBarTitle(pageTitle);
        }

        FragmentManager fm = getSupportFragmentManager();
        // savedInstanceState is non-null only on recreation, when the fragment manager has already
        // restored the fragment; adding a new one would replace it and lose its page, so only the
        // reference is looked up by the tag it was added with.
        if (savedInstanceState == null) {
            mWebFragment = VelbelorWebFragment.newInstance(url, pageTitle);
            fm.beginTransaction()
                    .replace(R.id.internal_browser_container, mWebFragment, VelbelorWebFragment.TAG)
                    .commit();
        } else {
            mWebFragment = (VelbelorWebFragment) fm.findFragmentByTag(VelbelorWebFragment.TAG);
        }
    }

    /**
     * Needs mToolBarView, so it only works once onCreate has found the toolbar.
     */
    public void setTootBarTitle(String title) {
        mToolBarView.setTitle(title);
    }

    @Override
    public void onBackPressed() {
        // mWebFragment is null when the tag lookup found nothing; a true answer means the fragment
        // used the press itself, and only false lets the default handling close the activity.
        if (mWebFragment != null && mWebFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
