package com.velbelor.unibetkit.view.dialogfragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.velbelor.unibetkit.R;
import com.velbelor.unibetkit.app.VelbelorApplication;

/**
 * Base class for the library's full-screen dialogs (login, forgotten password), which bring their
 * own close button.
 */
public class BaseDialogFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogThemeFullScreen);
    }

    /**
     * The application of the hosting activity, or null while the dialog is not attached.
     */
    public VelbelorApplication getVelbelorApplication() {
        Activity activity = getActivity();
        if (activity == null) {
            return null;
        }
        return (VelbelorApplication) activity.getApplication();
    }
}
