package com.velbelor.unibetkit.api.models.response;

/**
 * A link to a page of the brand's web site.
 */
public class ClientLinkResponse {
    public String url;
}
