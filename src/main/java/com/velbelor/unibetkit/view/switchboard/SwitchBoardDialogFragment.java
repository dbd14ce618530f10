package com.velbelor.unibetkit.view.switchboard;

import android.support.v4.app.DialogFragment;

/**
 * Switch board dialog. Only declared: BaseActivity names it in a method nothing calls.
 */
public class SwitchBoardDialogFragment extends DialogFragment {
}
