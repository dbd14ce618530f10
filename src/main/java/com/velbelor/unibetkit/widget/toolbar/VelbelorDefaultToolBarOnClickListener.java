/*
 * Callbacks for the default toolbar's close and back buttons.
 */
package com.velbelor.unibetkit.widget.toolbar;

import android.view.View;

public interface VelbelorDefaultToolBarOnClickListener {
    void onCloseClick(View view);
    void onBackClick(View view);
}
