/*
 * Checks two HttpUrlUtils helpers with Android's Uri under Robolectric: joining a path onto a base
 * URL, and stripping the ticket parameter from a deep link.
 */
package com.velbelor.unibetkit.api.utils;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpUrlUtilsTest {
    private static final String BASE = "http://127.0.0.1:8080";

    @Test
    public void pathJoinsBaseWithOneSlash() {
        // Tries all four mixes of a trailing slash on the base and a leading slash on the path.
        // Each must give exactly one slash.
        for (String base : new String[]{BASE, BASE + "/"}) {
            for (String path : new String[]{"/launch/game.json?id=1", "launch/game.json?id=1"}) {
                Uri.Builder builder = Uri.parse(base).buildUpon().appendPath(HttpUrlUtils.getPathAbsoluteString(path));
                // appendPath percent-encodes '?' and '=' inside the segment, so the URL is decoded
                // before it is compared with the plain string.
                assertEquals(BASE + "/launch/game.json?id=1", Uri.decode(builder.build().toString()));
            }
        }
    }

    @Test
    public void unauthenticatedLinkDropsOnlyTheTicket() {
        // ticket is removed from the middle, and the parameters on either side keep their order. A
        // URL without ticket comes back unchanged.
        assertEquals(BASE + "/velbelor/help?locale=en_GB&channel=2",
                HttpUrlUtils.getUnauthenticatedDeeplinkUrl(BASE + "/velbelor/help?locale=en_GB&ticket=ST-1&channel=2"));
        assertEquals(BASE + "/help?a=1", HttpUrlUtils.getUnauthenticatedDeeplinkUrl(BASE + "/help?a=1"));
    }
}
