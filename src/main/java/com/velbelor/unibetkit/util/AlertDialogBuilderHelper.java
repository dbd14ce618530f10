/*
 * Collects dialog settings in fields through chainable setters and writes them into one support
 * AlertDialog.Builder only when createDialog is called, so the setters can be called in any order
 * and a later call to the same setter replaces the earlier value. createDialog applies title,
 * custom view, message and list items, then hands off to a second step that adds up to three
 * buttons, sets cancelability, builds the dialog, shows it unless the activity is finishing, and
 * recolours button text. The colouring runs after show and checks each button for null, because
 * the dialog creates its buttons only once it is shown.
 */
package com.velbelor.unibetkit.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;

public class AlertDialogBuilderHelper {

    /**
     * Created once with the activity; every createDialog call writes the stored settings into this
     * same builder, so calling createDialog twice reuses it with all earlier settings still
     * applied.
     */
    private AlertDialog.Builder builder;
    private String title;
    private String message;
    private View contentView;
    /**
     * Shared by setItems and setSingleChoiceItems, so whichever of the two runs last decides the
     * array.
     */
    private String[] items;
    private DialogInterface.OnClickListener itemsListener;
    private DialogInterface.OnClickListener singleChoiceListener;
    /**
     * Index of the row checked at start in the single-choice list; stays 0 when
     * setSingleChoiceItems was never called.
     */
    private int selectedOption;
    /**
     * Passed to setCancelable; true by default, so the dialog can be cancelled unless a caller
     * turns it off.
     */
    private boolean dismissable = true;
    private String opt1BtnString;
    private String opt2BtnString;
    private String opt3BtnString;
    /**
     * -1 is the marker for keeping the theme's text colour; the same marker is used for all three
     * buttons.
     */
    private int opt1BtnColor = -1;
    private int opt2BtnColor = -1;
    private int opt3BtnColor = -1;
    private DialogInterface.OnClickListener opt1Listener;
    private DialogInterface.OnClickListener opt2Listener;
    private DialogInterface.OnClickListener opt3Listener;
    private String linkRef;
    /**
     * Needed both for resolving string resources in the setters and for the isFinishing check
     * before show.
     */
    private Activity activity;

    public AlertDialogBuilderHelper(Activity activity) {
        this.activity = activity;
        builder = new AlertDialog.Builder(activity);
    }

    /**
     * The resource is resolved right away, so the text uses the activity's resources at the time
     * of the call, not at createDialog.
     */
    public AlertDialogBuilderHelper setTitle(int titleRes) {
        setTitle(activity.getString(titleRes));
        return this;
    }

    public AlertDialogBuilderHelper setTitle(String title) {
        this.title = title;
        return this;
    }

    public AlertDialogBuilderHelper setContentView(View contentView) {
        this.contentView = contentView;
        return this;
    }

    public AlertDialogBuilderHelper setMessage(int messageRes) {
        setMessage(activity.getString(messageRes));
        return this;
    }

    public AlertDialogBuilderHelper setMessage(String message) {
        this.message = message;
        return this;
    }

    public AlertDialogBuilderHelper setLinkRef(String linkRef) {
        this.linkRef = linkRef;
        return this;
    }

    public AlertDialogBuilderHelper setItems(String[] items, DialogInterface.OnClickListener itemsListener) {
        this.items = items;
        this.itemsListener = itemsListener;
        return this;
    }

    public AlertDialogBuilderHelper setDialogDismissable(boolean dismissable) {
        this.dismissable = dismissable;
        return this;
    }

    /**
     * Resource and plain-string overloads delegate to the three-argument form with colour -1, so
     * only that form stores state.
     */
    public AlertDialogBuilderHelper setOption1Btn(int opt1BtnStringRes, DialogInterface.OnClickListener opt1Listener){
        setOption1Btn(activity.getResources().getString(opt1BtnStringRes), -1, opt1Listener);
        return this;
    }

    public AlertDialogBuilderHelper setOption1Btn(String opt1BtnString, DialogInterface.OnClickListener opt1Listener) {
        setOption1Btn(opt1BtnString, -1, opt1Listener);
        return this;
    }

    /**
     * A null listener is swapped for one that only dismisses, so a button whose text is set always
     * gets added and always closes the dialog.
     */
    public AlertDialogBuilderHelper setOption1Btn(String opt1BtnString, int opt1BtnColor, DialogInterface.OnClickListener opt1Listener) {
        this.opt1BtnString = opt1BtnString;
        this.opt1BtnColor = opt1BtnColor;
        this.opt1Listener = getDefaultDialogClickListener(opt1Listener);
        return this;
    }

    public AlertDialogBuilderHelper setOption2Btn(int opt2BtnStringRes, DialogInterface.OnClickListener opt2Listener) {
        setOption2Btn(activity.getResources().getString(opt2BtnStringRes), -1, opt2Listener);
        return this;
    }

    public AlertDialogBuilderHelper setOption2Btn(String opt2BtnString, DialogInterface.OnClickListener opt2Listener) {
        setOption2Btn(opt2BtnString, -1, opt2Listener);
        return this;
    }

    public AlertDialogBuilderHelper setOption2Btn(String opt2BtnString, int opt2BtnColor, DialogInterface.OnClickListener opt2Listener) {
        this.opt2BtnString = opt2BtnString;
        this.opt2BtnColor = opt2BtnColor;
        this.opt2Listener = getDefaultDialogClickListener(opt2Listener);
        return this;
    }

    public AlertDialogBuilderHelper setOption3Btn(int opt3BtnStringRes, DialogInterface.OnClickListener opt3Listener) {
        setOption3Btn(activity.getResources().getString(opt3BtnStringRes), -1, opt3Listener);
        return this;
    }

    public AlertDialogBuilderHelper setOption3Btn(String opt3BtnString, DialogInterface.OnClickListener opt3Listener) {
        setOption3Btn(opt3BtnString, -1, opt3Listener);
        return this;
    }

    public AlertDialogBuilderHelper setOption3Btn(String opt3BtnString, int opt3BtnColor, DialogInterface.OnClickListener opt3Listener) {
        this.opt3BtnString = opt3BtnString;
        this.opt3BtnColor = opt3BtnColor;
        this.opt3Listener = getDefaultDialogClickListener(opt3Listener);
        return this;
    }

    /**
     * Writes the same items field as setItems; since the listener is defaulted it is never null
     * afterwards, so createDialog will add the single-choice list whenever the array is non-null.
     */
    public AlertDialogBuilderHelper setSingleChoiceItems(String[] items, int selectedOption, DialogInterface.OnClickListener singleChoiceListener) {
        this.items = items;
        this.selectedOption = selectedOption;
        this.singleChoiceListener = getDefaultDialogClickListener(singleChoiceListener);
        return this;
    }

    /**
     * Returns the given listener unchanged, or a new one that just dismisses the dialog; used by
     * every button setter and by setSingleChoiceItems, but not by setItems.
     */
    private DialogInterface.OnClickListener getDefaultDialogClickListener(DialogInterface.OnClickListener optListener) {
        if (optListener == null) {
            optListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
        }
        return optListener;
    }

    /**
     * Each part is applied only when its field is non-null, so anything never set leaves the
     * builder's default in place.
     */
    public AlertDialog createDialog() {
        if (title != null) {
            builder.setTitle(title);
        }


        if (contentView != null) {
            builder.setView(contentView);
        }

        if (message != null) {
            builder.setMessage(message);
        }

        // Needs both the array and a listener; setItems with a null listener adds no list, unlike
        // the option buttons, whose null listeners are defaulted.
        if (items != null && itemsListener != null) {
            builder.setItems(items, itemsListener);
        }

        // Example: setSingleChoiceItems(new String[]{"A", "B"}, 1, null) checks row "B" first, and
        // tapping any row dismisses the dialog through the default listener.
        if (items != null && singleChoiceListener != null) {
            builder.setSingleChoiceItems(items, selectedOption, singleChoiceListener);
        }

        return createDialogButtonsAndShow();
    }

    /**
     * Option 1 maps to the positive button, option 2 to the negative and option 3 to the neutral
     * one.
     */
    private AlertDialog createDialogButtonsAndShow() {
        // After any option setter has run the listener is non-null, so in practice a button is
        // added whenever its text is non-null.
        if (opt1BtnString != null && opt1Listener != null) {
            builder.setPositiveButton(opt1BtnString, opt1Listener);
        }

        if (opt2BtnString != null && opt2Listener != null) {
            builder.setNegativeButton(opt2BtnString, opt2Listener);
        }

        if (opt3BtnString != null && opt3Listener != null) {
            builder.setNeutralButton(opt3BtnString, opt3Listener);
        }

        builder.setCancelable(dismissable);

        // create builds the dialog without showing it.
        AlertDialog dialog = builder.create();

        // On a finishing activity the dialog is still created and returned, just never shown.
        if (activity != null && !activity.isFinishing()) {
            dialog.show();
        }

        // When the dialog was not shown getButton can return null, and the colour step is then
        // skipped for that button.
        Button opt1Btn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (opt1Btn != null && opt1BtnColor != -1) {
            opt1Btn.setTextColor(opt1BtnColor);
        }

        Button opt2Btn = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        if (opt2Btn != null && opt2BtnColor != -1) {
            opt2Btn.setTextColor(opt2BtnColor);
        }

        Button opt3Btn = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
        if (opt3Btn != null && opt3BtnColor != -1) {
            opt3Btn.setTextColor(opt3BtnColor);
        }

        // Returned whether shown or not; dismissing it is left to the caller or the button
        // listeners.
        return dialog;
    }
}
