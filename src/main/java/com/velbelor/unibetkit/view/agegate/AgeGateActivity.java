/*
 * Hosts the age-gate screen. onCreate sets a layout without a title and, on first creation only,
 * places a new AgeGateDialogFragment into R.id.content. That fragment checks the entered birth
 * date, sets this activity's result and finishes it.
 */
package com.velbelor.unibetkit.view.agegate;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.velbelor.unibetkit.R;
import com.velbelor.unibetkit.view.activity.BaseActivity;
import com.velbelor.unibetkit.view.fragment.BaseFragment;

public class AgeGateActivity extends BaseActivity implements BaseFragment.OnFragmentInteractionListener {

    /**
     * These are the result extra keys. DOB carries the selected country's minimum age in years,
     * and SUCCESS carries a boolean saying whether the birth date passed.
     */
    public static final String PARAM_AGEGATE_DOB = "PARAM_AGEGATE_DOB";
    public static final String PARAM_AGEGATE_SUCCESS = "PARAM_AGEGATE_SUCCESS";

    public static final int REQEUST_CODE_AGEGATE = 10002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_without_title);
        // A recreated activity keeps its restored fragment and what was entered in it.
        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.content, AgeGateDialogFragment.newInstance());
            ft.commit();
        }
    }

    /**
     * Titles reported by hosted fragments are ignored.
     */
    @Override
    public void onFragmentInteraction(String title) {
        // do nothing
    }
}
