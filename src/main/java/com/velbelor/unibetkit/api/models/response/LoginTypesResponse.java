package com.velbelor.unibetkit.api.models.response;

import java.util.ArrayList;

/**
 * The login types a username supports (e.g. "password"), preferred first.
 */
public class LoginTypesResponse extends ArrayList<String> {
}
