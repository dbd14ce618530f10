/*
 * An edit text that reports a back key release to a listener when its text is empty, before the
 * input method sees the key.
 */
package com.velbelor.unibetkit.widget.searchview;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;

public class BackEvenEditTextView extends AppCompatEditText {

    private BackEventEditTextViewListener mBackEventEditTextViewListener;

    public BackEvenEditTextView(Context context) {
        super(context);
    }

    public BackEvenEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackEvenEditTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the release of the back key is checked, so one press notifies once.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (mBackEventEditTextViewListener != null) {
                // Only report the back key while the field is empty
                if (TextUtils.isEmpty(getText())) {
                    mBackEventEditTextViewListener.onHardwareBackKeyPressed();
                }
            }
        }
        // The event then goes to the superclass dispatchKeyEvent, skipping this class's override
        // below.
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back key events are returned as unhandled with false; all other keys take the normal
        // path.
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            return super.dispatchKeyEvent(event);
        } else {
            return false;
        }
    }

    /**
     * A null listener turns the notification off.
     */
    public void setBackEventEditTextViewListener(BackEventEditTextViewListener listener) {
        mBackEventEditTextViewListener = listener;
    }
}
