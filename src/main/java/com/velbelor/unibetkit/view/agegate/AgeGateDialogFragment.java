/*
 * Lets the user pick a country and a birth date, then decides whether they meet that country's
 * minimum age. onCreateView reads two maps from the application's product object: country code to
 * display name, and country code to minimum age in years. Both maps must be loaded before the
 * picker, spinner and button are set up, because each of them reads the maps. Changing the spinner
 * only updates the explanatory text. The continue button reads both widgets, compares the birth
 * date with the gate date, hands the outcome to the hosting activity and finishes it.
 */
package com.velbelor.unibetkit.view.agegate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.velbelor.unibetkit.R;
import com.velbelor.unibetkit.app.VelbelorApplication;
import com.velbelor.unibetkit.app.VelbelorProduct;
import com.velbelor.unibetkit.view.fragment.BaseFragment;

import java.util.Calendar;
import java.util.Map;

public class AgeGateDialogFragment extends BaseFragment {

    public static final String TAG = AgeGateDialogFragment.class.getSimpleName();

    /**
     * This fallback country is preselected in the spinner, seeds the picker, and is returned when
     * a name lookup finds no match.
     */
    private static final String DEFAULT_COUNTRY_CODE = "GB";

    private Map<String, String> mAgeGateCountryNames;

    private Map<String, Integer> mAgeGateDOBForCountries;

    private Spinner mCountrySpinner;

    private DatePicker mDOBPicker;

    private TextView mReason;

    public static AgeGateDialogFragment newInstance() {
        return new AgeGateDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_age_gate, container, false);
        VelbelorProduct velbelorProduct = ((VelbelorApplication) getActivity().getApplication()).getVelbelorProduct();

        mAgeGateDOBForCountries = velbelorProduct.getAgeGateDOBForCountries();
        mAgeGateCountryNames = velbelorProduct.getAgeGateCountryNames();

        mReason = rootView.findViewById(R.id.agegate_reason);

        initDOBPicker(rootView);
        initCountrySpinner(rootView);
        initContinueBtn(rootView);

        return rootView;
    }

    private void initDOBPicker(View rootView) {
        mDOBPicker = rootView.findViewById(R.id.agegate_datepicker);
        setDOBPicker(DEFAULT_COUNTRY_CODE);
    }

    /**
     * Presets the picker to exactly the minimum age ago: a value of 18 and current year Y show
     * year Y minus 18 on today's month and day. The map must hold an entry for the code, since
     * unboxing a missing Integer throws.
     */
    private void setDOBPicker(String countryCode) {
        int agegateDOB = mAgeGateDOBForCountries.get(countryCode);
        Calendar calendar = getAgeGateDOBCalendar(agegateDOB);
        mDOBPicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
    }

    private void initCountrySpinner(View rootView) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(rootView.getContext(), android.R.layout.simple_spinner_item);
        // Spinner items follow the names map's iteration order. The default selection is found
        // from the position of the default country's display name.
        adapter.addAll(mAgeGateCountryNames.values());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        mCountrySpinner = rootView.findViewById(R.id.agegate_countryspinner);
        mCountrySpinner.setAdapter(adapter);
        mCountrySpinner.setSelection(adapter.getPosition(mAgeGateCountryNames.get(DEFAULT_COUNTRY_CODE)));
        mCountrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only the reason text follows the selection; the picker keeps whatever date it
                // already holds.
                String countryNameSelection = parent.getSelectedItem().toString();
                setReasonText(countryNameSelection);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void setReasonText(String countryNameSelection) {
        String countryCodeSelection = getCountryCodeByCountryName(countryNameSelection);
        int agegateDOB = mAgeGateDOBForCountries.get(countryCodeSelection);
        mReason.setText(String.format(getString(R.string.agegate_reason), agegateDOB));
    }

    private void initContinueBtn(View rootView) {
        TextView continueBtn = rootView.findViewById(R.id.agegate_continue_btn);
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAge();
            }
        });
    }

    private void validateAge() {
        // getInstance starts from now and set changes only year, month and day, so the birth
        // timestamp keeps the current time of day, just as the gate timestamp does.
        Calendar dobCalendar = Calendar.getInstance();
        dobCalendar.set(mDOBPicker.getYear(), mDOBPicker.getMonth(), mDOBPicker.getDayOfMonth());
        long dobTS = dobCalendar.getTimeInMillis();

        String countryNameSelection = mCountrySpinner.getSelectedItem().toString();
        String countryCodeSelection = getCountryCodeByCountryName(countryNameSelection);
        int agegateDOB = mAgeGateDOBForCountries.get(countryCodeSelection);
        long gateTS = getAgeGateDOBCalendar(agegateDOB).getTimeInMillis();
        Intent data = new Intent();
        // A birth date on or before the gate date passes. A birth date equal to the gate date also
        // passes, because the gate calendar is created after the birth calendar and so its time is
        // not earlier.
        if (gateTS >= dobTS) {
            data.putExtra(AgeGateActivity.PARAM_AGEGATE_SUCCESS, true);
        } else {
            data.putExtra(AgeGateActivity.PARAM_AGEGATE_SUCCESS, false);
        }
        data.putExtra(AgeGateActivity.PARAM_AGEGATE_DOB, agegateDOB);
        // RESULT_OK is set for both outcomes, so callers must read the success extra rather than
        // the result code.
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    /**
     * Scans entries in map order and returns the code of the first name that matches ignoring
     * case. An unknown name gives the default code, never null.
     */
    private String getCountryCodeByCountryName(String countryNameSelection) {
        String countryCode;
        for (Map.Entry<String, String> ageGateCountryName : mAgeGateCountryNames.entrySet()) {
            String countryName = ageGateCountryName.getValue();
            countryCode = ageGateCountryName.getKey();
            if (countryNameSelection.equalsIgnoreCase(countryName)) {
                return countryCode;
            }
        }
        return DEFAULT_COUNTRY_CODE;
    }

    /**
     * Returns now with only the year moved back by the given count; month, day and time of day
     * stay unchanged.
     */
    private Calendar getAgeGateDOBCalendar(int agegateDOB) {
        Calendar calendar = Calendar.getInstance();
        int agegateDOBYear = calendar.get(Calendar.YEAR) - agegateDOB;
        calendar.set(Calendar.YEAR, agegateDOBYear);
        return calendar;
    }
}
