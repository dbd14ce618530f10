package com.velbelor.unibetkit.widget.progressbar;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.velbelor.unibetkit.R;

/**
 * A spinning progress indicator in a dialog without title or frame, shown over the screen while a
 * request runs.
 */
public class VelbelorProgressDialog extends Dialog {

    public VelbelorProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.progress_dialog_velbelor);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
