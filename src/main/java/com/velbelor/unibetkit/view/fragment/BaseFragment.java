package com.velbelor.unibetkit.view.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.velbelor.unibetkit.app.VelbelorApplication;
import com.velbelor.unibetkit.util.customtabs.CustomTabActivityHelper;

/**
 * Base class for the library's fragments.
 */
public class BaseFragment extends Fragment {

    /**
     * The application of the hosting activity, or null while the fragment is not attached.
     */
    public VelbelorApplication getApplicationContext() {
        Activity activity = getActivity();
        if (activity == null) {
            return null;
        }
        return (VelbelorApplication) activity.getApplication();
    }

    /**
     * Opens the url in a custom tab; does nothing while the fragment is not attached.
     */
    public void openCustomTab(String url) {
        Activity activity = getActivity();
        if (activity != null) {
            CustomTabActivityHelper.openCustomTab(activity, url);
        }
    }

    /**
     * Implemented by activities that host a fragment which reports back to them, e.g. a new title.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(String title);
    }
}
