package com.velbelor.unibetkit.api.utils;

import android.net.Uri;

/**
 * Helpers for the URLs the API hands out or the library builds.
 */
public class HttpUrlUtils {

    /**
     * Query parameter of a client link that carries the one-time ticket signing the web page in.
     */
    private static final String QUERY_KEY_TICKET = "ticket";

    /**
     * The path without its leading slashes, so that Uri.Builder.appendPath, which adds one "/"
     * itself, gives a single "/" between the base URL and the path once decoded.
     */
    public static String getPathAbsoluteString(String path) {
        if (path == null) {
            return null;
        }
        int start = 0;
        while (start < path.length() && path.charAt(start) == '/') {
            start++;
        }
        return path.substring(start);
    }

    /**
     * The same link without its sign-in ticket, so the page opens signed out. Other parts of the
     * link are kept; a link without a ticket is returned as it is.
     */
    public static String getUnauthenticatedDeeplinkUrl(String url) {
        if (url == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        if (uri.isOpaque() || uri.getQueryParameter(QUERY_KEY_TICKET) == null) {
            return url;
        }
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (String name : uri.getQueryParameterNames()) {
            if (QUERY_KEY_TICKET.equals(name)) {
                continue;
            }
            for (String value : uri.getQueryParameters(name)) {
                builder.appendQueryParameter(name, value);
            }
        }
        return builder.build().toString();
    }
}
