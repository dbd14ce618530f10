/*
 * A search bar built from an inflated layout with an edit text and a clear button. It forwards
 * text changes, search or done submissions and back presses on an empty field to one query
 * listener, and shows the clear button only while text is present. Focus control and the window
 * token are passed through to the inner edit text.
 */
package com.velbelor.unibetkit.widget.searchview;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.IBinder;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbelor.unibetkit.R;

public class BackEventSearchView extends LinearLayoutCompat {

    private BackEvenEditTextView appCompatEditText;
    private BackEventSearchViewQueryListener mBackEventSearchViewQueryListener;
    private ImageView clearBtn;
    /**
     * Hint read from XML; stays null when built without attributes.
     */
    private String queryHint;

    public BackEventSearchView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Attributes are read before init so that init can apply the hint.
     */
    public BackEventSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
        init(context);
    }

    public BackEventSearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
        init(context);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.BackEventSearchView);

            queryHint = a.getString(R.styleable.BackEventSearchView_queryHint);

            a.recycle();
        }
    }

    /**
     * Needs the edit text from init; a null hint is ignored and the existing hint stays.
     */
    public void setQueryHint(String hint) {
        if (hint != null) {
            queryHint = hint;
            appCompatEditText.setHint(queryHint);
        }
    }

    private void init(Context context) {
        inflate(context, R.layout.view_searchview, this);

        clearBtn = findViewById(R.id.search_clear_btn);
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing fires onTextChanged with an empty text, which hides this button and
                // reports an empty query.
                appCompatEditText.getText().clear();
                clearSearchViewFocus();
            }
        });

        appCompatEditText = findViewById(R.id.search_edittext);
        // With the one-argument constructor queryHint is null here, so no hint is set.
        setQueryHint(queryHint);
        appCompatEditText.setBackEventEditTextViewListener(new BackEventEditTextViewListener() {
            @Override
            public void onHardwareBackKeyPressed() {
                if (mBackEventSearchViewQueryListener != null) {
                    mBackEventSearchViewQueryListener.onHardwareBackKeyPressed();
                }
            }
        });

        appCompatEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The listener is told of every change, including the clear button's, and its
                // return value is not used.
                if (mBackEventSearchViewQueryListener != null) {
                    mBackEventSearchViewQueryListener.onQueryTextChange(charSequence.toString());
                }
                if (charSequence.length() > 0) {
                    clearBtn.setVisibility(VISIBLE);
                } else {
                    clearBtn.setVisibility(GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        appCompatEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both search and done submit the full current text, then focus is cleared.
                if(actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                    if (mBackEventSearchViewQueryListener != null) {
                        mBackEventSearchViewQueryListener.onQueryTextSubmit(v.getText().toString());
                    }
                    clearSearchViewFocus();
                }
                // Returning false leaves the action unconsumed, so the default editor handling
                // still runs.
                return false;
            }
        });
    }

    /**
     * Holds one listener; a new one replaces the old, and null stops all callbacks.
     */
    public void setBackEventSearchViewQueryListener(BackEventSearchViewQueryListener listener) {
        mBackEventSearchViewQueryListener = listener;
    }

    public void setSearchViewFocusable(Boolean isSearchViewFocusable) {
        appCompatEditText.setFocusable(isSearchViewFocusable);
    }

    public void requestSearchViewFocus() {
        appCompatEditText.requestFocus();
    }

    public void setSearchViewFocusableInTouchMode(Boolean isSearchViewFocusableInTouchMode) {
        appCompatEditText.setFocusableInTouchMode(isSearchViewFocusableInTouchMode);
    }

    public void clearSearchViewFocus() {
        appCompatEditText.clearFocus();
    }

    /**
     * Returns the inner edit text's token, which is null while it is not attached to a window.
     */
    public IBinder getSearchViewWindowToken() {
        return appCompatEditText.getWindowToken();
    }
}
