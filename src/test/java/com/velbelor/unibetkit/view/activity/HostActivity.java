package com.velbelor.unibetkit.view.activity;

import android.os.Bundle;

import com.velbelor.unibetkit.R;

/** A screen of a host app: the plainest activity extending BaseActivity. */
public class HostActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_toolbar_container);
    }
}
