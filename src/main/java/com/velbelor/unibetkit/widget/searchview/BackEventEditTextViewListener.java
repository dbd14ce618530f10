package com.velbelor.unibetkit.widget.searchview;

/**
 * Told by BackEvenEditTextView when the back key is released while the field is empty.
 */
public interface BackEventEditTextViewListener {

    void onHardwareBackKeyPressed();
}
