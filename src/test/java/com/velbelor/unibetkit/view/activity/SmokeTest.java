/*
 * Builds the plainest host screen through its whole lifecycle after TestSupport.backend() has run,
 * then checks that the application behind it hands out a non-null product object.
 */
package com.velbelor.unibetkit.view.activity;

import static org.junit.Assert.assertNotNull;

import com.velbelor.unibetkit.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void starts() throws Exception {
        TestSupport.backend();
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        assertNotNull(activity.getVelbelorApplication().getVelbelorProduct());
    }
}
