/*
 * Builds the address of the getTcLastUpdateDate.json endpoint by joining the configured base URL
 * with two fixed path pieces; the query key names sit beside them.
 */
package com.velbelor.unibetkit.api

import com.velbelor.unibetkit.app.VelbelorAppConfigureManager

class VelbelorApiURLConstant {

    companion object {
        private var PathComponentCMSRestApi = "/cms-rest-api"
        private var PathComponentGetTcLastUpdateDateJSON = "/getTcLastUpdateDate.json"

        private var URLQueryItemKeyJurisdiction = "jurisdiction"
        private var URLQueryItemKeyBrand = "brand"
        private var URLQueryItemKeyLocale = "locale"
        
        /**
         * Evaluated once, when the companion object is first initialized, so a base URL changed
         * later is not picked up.
         */
        val getTcLastUpdateUrlString = VelbelorAppConfigureManager.getInstance().getBaseURL() + PathComponentCMSRestApi + PathComponentGetTcLastUpdateDateJSON
    }
}
