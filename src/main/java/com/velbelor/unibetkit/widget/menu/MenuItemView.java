/*
 * A menu row that inflates a layout holding an icon, a title and a navigation icon, then fills
 * them either from XML attributes at construction or later through setData. The three views are
 * public fields, so callers may also change them directly.
 */
package com.velbelor.unibetkit.widget.menu;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velbelor.unibetkit.R;

public class MenuItemView extends RelativeLayout {

    public ImageView mIcon;
    public ImageView mNavigationIcon;
    public TextView mTitle;

    /**
     * Built from code, no attributes are read, so both icons keep whatever the inflated layout
     * gives them.
     */
    public MenuItemView(Context context) {
        super(context);
        initUI(context);
    }

    public MenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
        setupCustomAttributes(attrs);
    }

    public MenuItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUI(context);
        setupCustomAttributes(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MenuItemView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initUI(context);
        setupCustomAttributes(attrs);
    }

    /**
     * Must run before setupCustomAttributes, which uses the views looked up here.
     */
    private void initUI(Context context) {
        inflate(context, R.layout.view_menu_item, this);
        mIcon = findViewById(R.id.icon_imageview);
        mTitle = findViewById(R.id.title_textview);
        mNavigationIcon = findViewById(R.id.navigation_icon_imageview);
    }

    /**
     * A missing icon or navigation icon attribute hides that view with GONE; a missing title
     * leaves the layout's text as it is.
     */
    private void setupCustomAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MenuItemView);

        Drawable icon = a.getDrawable(R.styleable.MenuItemView_menuIcon);
        Drawable navigationIcon = a.getDrawable(R.styleable.MenuItemView_menuNavigationIcon);
        String title = a.getString(R.styleable.MenuItemView_menuTitle);

        if (icon != null) {
            mIcon.setImageDrawable(icon);
        } else {
            mIcon.setVisibility(GONE);
        }

        if (navigationIcon != null) {
            mNavigationIcon.setImageDrawable(navigationIcon);
        } else {
            mNavigationIcon.setVisibility(GONE);
        }

        if (title != null) {
            mTitle.setText(title);
        }

        // Recycling comes after all reads, since the array cannot be used once recycled.
        a.recycle();
    }

    /**
     * Takes drawable resource ids; it never changes visibility, so an icon hidden by
     * setupCustomAttributes stays hidden after this call.
     */
    public void setData(String title, int icon, int navigationIcon) {
        mTitle.setText(title);
        mIcon.setImageResource(icon);
        mNavigationIcon.setImageResource(navigationIcon);
    }
}
