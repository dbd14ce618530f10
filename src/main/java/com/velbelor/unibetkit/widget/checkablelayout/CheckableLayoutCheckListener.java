/*
 * Callback for a view's checked state change, with its position.
 */
package com.velbelor.unibetkit.widget.checkablelayout;

import android.view.View;

public interface CheckableLayoutCheckListener {
    void onCheckedChanged(View v, boolean isChecked, int position);
}
