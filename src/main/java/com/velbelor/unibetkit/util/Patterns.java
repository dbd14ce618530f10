package com.velbelor.unibetkit.util;

import java.util.regex.Pattern;

/**
 * Forms a login name may take. A user name is sent qualified as "name@velbelor", so it holds no
 * '@'; an e-mail address is sent as "velbelor/address".
 */
public final class Patterns {

    /**
     * Letters, digits, '.', '_' and '-'.
     */
    public static final Pattern USERNAME = Pattern.compile("[A-Za-z0-9._\\-]+");

    /**
     * local-part@domain with at least one dot in the domain.
     */
    public static final Pattern EMAIL = Pattern.compile(
            "[A-Za-z0-9+._%\\-]{1,256}"
                    + "@"
                    + "[A-Za-z0-9][A-Za-z0-9\\-]{0,64}"
                    + "(\\.[A-Za-z0-9][A-Za-z0-9\\-]{0,25})+");

    private Patterns() {
    }
}
