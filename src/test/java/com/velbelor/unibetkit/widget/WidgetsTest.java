/*
 * Builds widgets directly from Robolectric attribute sets and checks that each attribute reaches
 * the right child view. It then drives the widgets through their public methods. The search test
 * records every listener callback through a dynamic proxy and compares the whole sequence at the
 * end. The rater tests call AppRater.appLaunched repeatedly and count the dialogs Robolectric has
 * seen shown. Then they press a dialog button and check whether an activity was started.
 */
package com.velbelor.unibetkit.widget;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velbelor.unibetkit.R;
import com.velbelor.unibetkit.TestSupport;
import com.velbelor.unibetkit.view.activity.HostActivity;
import com.velbelor.unibetkit.widget.authentication.AuthLoginView;
import com.velbelor.unibetkit.widget.menu.MenuItemView;
import com.velbelor.unibetkit.widget.rater.AppRater;
import com.velbelor.unibetkit.widget.searchview.BackEvenEditTextView;
import com.velbelor.unibetkit.widget.searchview.BackEventSearchView;
import com.velbelor.unibetkit.widget.searchview.BackEventSearchViewQueryListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** MenuItemView, AuthLoginView and BackEventSearchView from XML attributes, and AppRater. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    /**
     * Built fresh before each test, so views and dialogs from one test do not leak into the next.
     */
    private HostActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.backend();
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    private static int resourceOf(ImageView image) {
        // Robolectric remembers which resource a drawable was created from, so icons are compared
        // by resource id instead of by pixels.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void menuItemShowsItsAttributesAndNewData() {
        // Attribute values are given as resource reference strings and resolved as they would be
        // from XML.
        MenuItemView item = new MenuItemView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.menuIcon, "@drawable/ic_fp_40px")
                .addAttribute(R.attr.menuTitle, "Settings").build());
        assertEquals("Settings", item.mTitle.getText().toString());
        assertEquals(R.drawable.ic_fp_40px, resourceOf(item.mIcon));
        // No navigation icon attribute is given, so that icon stays hidden after construction.
        assertEquals(GONE, item.mNavigationIcon.getVisibility());

        // setData replaces the title and the main icon, and also sets the navigation icon that the
        // attributes left out.
        item.setData("Games", R.drawable.flag_sweden, R.drawable.ic_loader);
        assertEquals("Games", item.mTitle.getText().toString());
        assertEquals(R.drawable.flag_sweden, resourceOf(item.mIcon));
        assertEquals(R.drawable.ic_loader, resourceOf(item.mNavigationIcon));
    }

    @Test
    public void loginViewInADrawerAlignsItsTitleLeft() {
        AuthLoginView login = new AuthLoginView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.isLoginInDrawer, "true").build());
        RelativeLayout.LayoutParams title = (RelativeLayout.LayoutParams) login.findViewById(R.id.view_login_title).getLayoutParams();
        // getRules() is indexed by rule verb, and a set boolean rule holds RelativeLayout.TRUE in
        // its slot.
        assertEquals(RelativeLayout.TRUE, title.getRules()[RelativeLayout.ALIGN_PARENT_LEFT]);
    }

    @Test
    public void searchReportsTypingClearingSubmittingAndBackOnAnEmptyField() {
        BackEventSearchView search = new BackEventSearchView(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.queryHint, "Find a game").build());
        final List<String> calls = new ArrayList<>();
        // Each callback is recorded as its method name, plus a space and the first argument when
        // there are arguments. A call without arguments gets args == null and records the bare
        // name, as for onHardwareBackKeyPressed.
        search.setBackEventSearchViewQueryListener((BackEventSearchViewQueryListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{BackEventSearchViewQueryListener.class},
                (proxy, method, args) -> calls.add(method.getName() + (args == null ? "" : " " + args[0]))));
        BackEvenEditTextView field = search.findViewById(R.id.search_edittext);
        // One back-key release event is reused for both checks; only its effect depends on whether
        // the field is empty.
        KeyEvent backUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        assertEquals("Find a game", field.getHint().toString());

        // Two appends give two change callbacks, first with "r" and then with "ro".
        field.getText().append("r");
        field.getText().append("o");
        assertEquals(VISIBLE, search.findViewById(R.id.search_clear_btn).getVisibility());
        // SEARCH and DONE each submit "ro". NEXT must report nothing, since the expected list
        // holds only two submits.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        field.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        // Back released while the field still holds text must report nothing.
        field.onKeyPreIme(KeyEvent.KEYCODE_BACK, backUp);
        // Clearing reports a change with empty text, which records as "onQueryTextChange " with a
        // trailing space.
        search.findViewById(R.id.search_clear_btn).performClick();
        assertEquals("", field.getText().toString());
        assertEquals(GONE, search.findViewById(R.id.search_clear_btn).getVisibility());
        // A back press, as opposed to a release, reports nothing. Only the release on the now
        // empty field gives onHardwareBackKeyPressed.
        field.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        field.onKeyPreIme(KeyEvent.KEYCODE_BACK, backUp);

        assertEquals(Arrays.asList("onQueryTextChange r", "onQueryTextChange ro", "onQueryTextSubmit ro",
                "onQueryTextSubmit ro", "onQueryTextChange ", "onHardwareBackKeyPressed"), calls);
    }

    /**
     * Returns the total number of dialogs shown so far in this test, not just those from this
     * call. A later call that returns the same number therefore means no new prompt.
     */
    private int promptsAfter(int launches, int launchesUntilPrompt, int daysUntilPrompt) {
        for (int i = 0; i < launches; i++) {
            AppRater.appLaunched(activity, "Velbelor", launchesUntilPrompt, daysUntilPrompt);
        }
        return ShadowDialog.getShownDialogs().size();
    }

    /**
     * Idling the main looper lets work posted by the click run before the caller checks for a
     * started activity.
     */
    private String press(int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog.getButton(button).getText().toString();
    }

    @Test
    public void promptsOnceLaunchesAndDaysAreReachedAndRateOpensThePlayStore() {
        // The test backdates the first-launch time through this preferences file and key.
        String prefs = activity.getPackageName() + ".AppRater";
        AppRater.appLaunched(activity, "Velbelor");
        activity.getSharedPreferences(prefs, 0).edit()
                .putLong(prefs + ".firstlaunch", System.currentTimeMillis() - 6 * 86400000L).commit();
        // The one launch above plus these eight make nine, below the threshold of ten, so nothing
        // is shown. The next launch is the tenth and shows the single prompt.
        assertEquals(0, promptsAfter(8, 10, 5));
        assertEquals(1, promptsAfter(1, 10, 5));

        // The positive button carries the app name passed to appLaunched.
        assertEquals("Rate Velbelor", press(DialogInterface.BUTTON_POSITIVE));
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
        // Still one in total after three more launches: rating stops later prompts.
        assertEquals(1, promptsAfter(3, 10, 5));
    }

    @Test
    public void waitsForTheDaysAndNoThanksStopsLaterPrompts() {
        // Twelve launches pass the launch threshold, but the first launch is now, short of five
        // days, so no prompt appears.
        assertEquals(0, promptsAfter(12, 10, 5));
        // With thresholds of one launch and zero days, the next launch prompts at once.
        assertEquals(1, promptsAfter(1, 1, 0));
        assertEquals("No, thanks", press(DialogInterface.BUTTON_NEGATIVE));
        // The total stays one after "No, thanks", and line up with no started activity below.
        assertEquals(1, promptsAfter(3, 1, 0));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
