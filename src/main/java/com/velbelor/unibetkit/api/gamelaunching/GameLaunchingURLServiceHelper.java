/*
 * Builds the request URL for launching a game and parses the JSON that the launch endpoint
 * returns. getGameLaunchRequestURL joins the configured API base URL, a per-supplier path and the
 * query parameters from appendRequestParams. GameLaunchingURLImpl sends that URL, then hands a
 * success body to launchUrlWithJSON and scriptUrlWithJSON, or an error body to errorWithJSON. Each
 * parser catches any exception and falls back to null or UNKNOWNERROR. The class keeps no state of
 * its own and reads values from GameLaunchingURLConstant, GlobalVariables and the app
 * configuration singleton.
 */
package com.velbelor.unibetkit.api.gamelaunching;

import android.net.Uri;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velbelor.unibetkit.api.gamelaunching.models.GameLaunchingURLError;
import com.velbelor.unibetkit.api.gamelaunching.models.GameSupplier;
import com.velbelor.unibetkit.api.utils.HttpUrlUtils;
import com.velbelor.unibetkit.app.VelbelorAppConfigureManager;
import com.velbelor.unibetkit.global.GlobalVariables;

public class GameLaunchingURLServiceHelper
{

    /**
     * Returns null for UNKNOWN; otherwise returns an absolute URL string made of the base URL, the
     * supplier path and its query string. For example, a non-FLASH supplier ends in
     * ?application=casinoapp&...&useRealMoney=false, in the order appendRequestParams writes.
     */
    public static String getGameLaunchRequestURL(GameSupplier supplier,
                                            String gameId,
                                            String localeIdentifier,
                                            String gameUrl,
                                            boolean useRealMoney
    )
    {
        if (supplier == GameSupplier.UNKNOWN)
        {
            return null;
        }

        // The base URL is read on each call here, while GameLaunchingURLClient reads it only once
        // at class load.
        Uri.Builder uriBuilder = Uri.parse(VelbelorAppConfigureManager.getInstance().getAPIBaseURL()).buildUpon();
        String gameLaunchingURLPath = getGameLaunchingPathBySupplier(supplier);
        // appendPath percent-encodes its argument as a single segment, slashes included; the
        // Uri.decode below turns those escapes back into plain characters.
        uriBuilder.appendPath(HttpUrlUtils.getPathAbsoluteString(gameLaunchingURLPath));

        uriBuilder = appendRequestParams(uriBuilder, supplier, gameId, localeIdentifier, gameUrl, useRealMoney);
        // Decoding the whole string also unescapes the query values, so they come back as plain
        // text.
        return Uri.decode(uriBuilder.build().toString());
    }

    /**
     * FLASH sends only gameUrl, and a null gameUrl is sent as an empty value. Other suppliers get
     * the full set, appended in this order.
     */
    private static Uri.Builder appendRequestParams(Uri.Builder builder, GameSupplier supplier, String gameId, String localeIdentifier,
                                                   String gameUrl, boolean useRealMoney)
    {
        if (supplier == GameSupplier.FLASH)
        {
            String urlString = "";
            if (gameUrl != null) urlString = gameUrl;
            return builder.appendQueryParameter(GameLaunchingURLConstant.URLQueryItemKeyGameUrl, urlString);
        }

        // setup query parameter
        builder.appendQueryParameter(GameLaunchingURLConstant.URLQueryItemKeyApplication, GameLaunchingURLConstant.URLQueryItemValueApplication);
        // The lobby return address is a fixed literal, not taken from any argument.
        builder.appendQueryParameter(GameLaunchingURLConstant.URLQueryItemKeyBackToLobbyURL, "https://lobby.example");
        builder.appendQueryParameter(GameLaunchingURLConstant.URLQueryItemKeyBrand, GameLaunchingURLConstant.URLQueryItemValueBrand);
        // Currency, device group and jurisdiction are read from GlobalVariables at the moment the
        // URL is built, not passed in by the caller.
        builder.appendQueryParameter(GameLaunchingURLConstant.URLQueryItemKeyCurrency, GlobalVariables.CURRENCY);
        builder.appendQueryParameter(GameLaunchingURLConstant.URLQueryItemKeyDeviceGroup, GlobalVariables.DEVICE_GROUP);
        builder.appendQueryParameter(GameLaunchingURLConstant.URLQueryItemKeyDeviceOS, GameLaunchingURLConstant.URLQueryItemValueDeviceOS);
        builder.appendQueryParameter(GameLaunchingURLConstant.URLQueryItemKeyGameId, gameId);
        builder.appendQueryParameter(GameLaunchingURLConstant.URLQueryItemKeyJurisdiction, GlobalVariables.JURISDICTION);
        builder.appendQueryParameter(GameLaunchingURLConstant.URLQueryItemKeyLocale, localeIdentifier);
        // placeholderId is always present with an empty value.
        builder.appendQueryParameter(GameLaunchingURLConstant.URLQueryItemKeyPlaceHolderId, "");
        // Joins gameId and the supplier value with @; for example, gameId abc and supplier value
        // 12 give abc@12. The 1 and 2 are width flags, not argument indexes, so arguments are used
        // in order and each is padded to at least one character.
        String uniqueGameId = String.format("%1s@%2s", gameId, supplier.getValue());
        builder.appendQueryParameter(GameLaunchingURLConstant.URLQueryItemKeyUniqueGameId, uniqueGameId);
        // Sent as the literal true or false.
        builder.appendQueryParameter(GameLaunchingURLConstant.URLQueryItemKeyUseRealMoney, Boolean.toString(useRealMoney));

        return builder;
    }

    // path
    private static String getGameLaunchingPathBySupplier(GameSupplier gameSupplier)
    {
        switch (gameSupplier)
        {
            case EVOLUTION:
                return GameLaunchingURLConstant.PathGameLaunchingEvolution;
            case NYX:
                return GameLaunchingURLConstant.PathGameLaunchingNYX;
            case NETENTERTAINMENT:
                return GameLaunchingURLConstant.PathGameLaunchingNetEntertainment;
            case PLAYNGO:
                return GameLaunchingURLConstant.PathGameLaunchingPlayNGo;
            case JADESTONE:
                return GameLaunchingURLConstant.PathGameLaunchingJadeStone;
            case THUNDERKICK:
                return GameLaunchingURLConstant.PathGameLaunchingThunderKick;
            case IGT:
                return GameLaunchingURLConstant.PathGameLaunchingIGT;
            case FLASH:
                return GameLaunchingURLConstant.PathGameLaunchingFlash;
            case RELAXGAMING:
                return GameLaunchingURLConstant.PathGameLaunchingRelaxGaming;
            case MICROGAMING:
                return GameLaunchingURLConstant.PathGameLaunchingMicrogaming;
            case ODOBO:
                return GameLaunchingURLConstant.PathGameLaunchingOdobo;
            case YGGDRASIL:
                return GameLaunchingURLConstant.PathGameLaunchingYggDrasil;
            case NEOGAMES:
                return GameLaunchingURLConstant.PathGameLaunchingNeoGames;
            case STAKELOGIC:
                return GameLaunchingURLConstant.PathGameLaunchingStakeLogic;
            case GTS:
                return GameLaunchingURLConstant.PathGameLaunchingGTS;
            case RED_TIGER:
                return GameLaunchingURLConstant.PathGameLaunchingRedTiger;
            case GREENTUBE:
                return GameLaunchingURLConstant.PathGameLaunchingGreenTube;
            case REALISTIC_GAMES:
                return GameLaunchingURLConstant.PathGameLaunchingRealisticGames;
            default:
                return null;
        }
    }


    /**
     * Looks for the launch URL in three places, and the first one found wins: the top-level url,
     * then game.url, then the last entry of game.urls. For example,
     * {"game":{"urls":["s.js","/play"]}} gives the base URL joined with /play. A urls array with
     * one entry, a missing game, or any exception gives null.
     */
    public static String launchUrlWithJSON(String jsonString)
    {
        String launchURL = null;

        try
        {
            JsonParser jsonParser = new JsonParser();
            JsonElement rootJsonElement = jsonParser.parse(jsonString);
            // A root that is an array or a primitive yields null here instead of reaching the
            // lookups.
            if (rootJsonElement == null || !(rootJsonElement instanceof JsonObject)) return null;

            JsonObject jsonObject = rootJsonElement.getAsJsonObject();
            if (jsonObject == null) return null;

            JsonElement urlJsonElement = jsonObject.get(GameLaunchingURLConstant.GameLaunchingResponseKeyURL);
            // A url that is JSON null, an object or an array makes getAsString throw, and the
            // catch then leaves the result null.
            if (urlJsonElement != null)
            {
                launchURL = urlJsonElement.getAsString();
            } else
            {
                JsonElement gameJsonElement = jsonObject.get(GameLaunchingURLConstant.GameLaunchingResponseKeyGame);
                if (gameJsonElement != null)
                {
                    // game must be an object; otherwise getAsJsonObject throws and the method
                    // returns null.
                    urlJsonElement = gameJsonElement.getAsJsonObject().get(GameLaunchingURLConstant.GameLaunchingResponseKeyURL);
                    if (urlJsonElement != null)
                    {
                        launchURL = urlJsonElement.getAsString();
                    } else
                    {
                        JsonElement urlsJsonElement = gameJsonElement.getAsJsonObject().get(GameLaunchingURLConstant.GameLaunchingResponseKeyURLs);
                        if (urlsJsonElement != null && !urlsJsonElement.isJsonNull() && urlsJsonElement.isJsonArray())
                        {

                            JsonArray jsonArray = urlsJsonElement.getAsJsonArray();
                            // At least two entries are required, because scriptUrlWithJSON takes
                            // the first entry as the script URL.
                            if (jsonArray.size() > 1)
                            {
                                // the last entry is a path relative to the API base URL
                                urlJsonElement = jsonArray.get(jsonArray.size() - 1);
                                String launchPath = urlJsonElement.getAsString();
                                // Returns directly, so the relative path is resolved against the
                                // configured base URL and decoded the same way as
                                // getGameLaunchRequestURL.
                                Uri.Builder uriBuilder = Uri.parse(VelbelorAppConfigureManager.getInstance().getAPIBaseURL()).buildUpon();
                                uriBuilder.appendPath(HttpUrlUtils.getPathAbsoluteString(launchPath));
                                return Uri.decode(uriBuilder.build().toString());
                            }
                        }
                    }
                }
            }
        } catch (Exception e)
        {
            // malformed response: no launch URL
        }
        return launchURL;
    }

    /**
     * Reads only game.urls and returns its first entry when the array has more than one; a
     * top-level url is ignored. For example, urls [a.js, /play] gives a.js, and a reply with only
     * a top-level url gives null here even though launchUrlWithJSON finds a URL.
     */
    public static String scriptUrlWithJSON(String jsonString)
    {
        String scriptURL = null;
        try
        {
            JsonParser jsonParser = new JsonParser();
            JsonElement rootJsonElement = jsonParser.parse(jsonString);
            if (rootJsonElement == null || !(rootJsonElement instanceof JsonObject)) return null;

            JsonObject jsonObject = rootJsonElement.getAsJsonObject();
            if (jsonObject == null) return null;

            JsonElement gameJsonElement = jsonObject.get(GameLaunchingURLConstant.GameLaunchingResponseKeyGame);
            if (gameJsonElement != null)
            {
                JsonElement urlsJsonElement = gameJsonElement.getAsJsonObject().get(GameLaunchingURLConstant.GameLaunchingResponseKeyURLs);
                if (urlsJsonElement != null && !urlsJsonElement.isJsonNull() && urlsJsonElement.isJsonArray())
                {
                    JsonArray jsonArray = urlsJsonElement.getAsJsonArray();
                    // Uses the same more-than-one rule as launchUrlWithJSON, so a lone entry is
                    // never taken as a script URL.
                    if (jsonArray.size() > 1)
                    {
                        JsonElement scriptUrlJsonElement = jsonArray.get(0);
                        scriptURL = scriptUrlJsonElement.getAsString();
                    }
                }
            }
        } catch (Exception e)
        {
            // malformed response: no script URL
        }

        return scriptURL;
    }

    /**
     * Returns AGEBLOCK only when the error, either as a plain string or as error.code, equals
     * ageBlock ignoring case. For example, {"error":{"code":"AGEBLOCK"}} gives AGEBLOCK, while
     * {"error":{"code":"x"}} gives UNKNOWNERROR. A null input, which Impl passes when the error
     * body is unreadable, ends in the catch.
     */
    public static GameLaunchingURLError errorWithJSON(String jsonString)
    {
        try
        {
            JsonParser jsonParser = new JsonParser();
            JsonElement rootJsonElement = jsonParser.parse(jsonString);
            if (rootJsonElement == null || !(rootJsonElement instanceof JsonObject)) return GameLaunchingURLError.UNKNOWNERROR;

            JsonObject jsonObject = rootJsonElement.getAsJsonObject();
            if (jsonObject == null) return GameLaunchingURLError.UNKNOWNERROR;

            JsonElement errorJsonElement = jsonObject.get(GameLaunchingURLConstant.GameLaunchingResponseKeyError);
            if (errorJsonElement == null) return GameLaunchingURLError.UNKNOWNERROR;

            // the error is either an object with a code or a plain string
            if (errorJsonElement.isJsonObject())
            {
                JsonObject errorJsonObject = errorJsonElement.getAsJsonObject();
                if (errorJsonObject.has(GameLaunchingURLConstant.GameLaunchingResponseKeyCode))
                {
                    JsonElement codeJsonElement = errorJsonObject.get(GameLaunchingURLConstant.GameLaunchingResponseKeyCode);
                    // getAsString throws for an object or array code, and the catch maps that to
                    // UNKNOWNERROR.
                    String codeString = codeJsonElement.getAsString();
                    if (codeString.equalsIgnoreCase(GameLaunchingURLConstant.GameLaunchingResponseKeyAgeBlock))
                    {
                        return GameLaunchingURLError.AGEBLOCK;
                    }
                }
            } else if (errorJsonElement.isJsonPrimitive()
                    && errorJsonElement.getAsString().equalsIgnoreCase(GameLaunchingURLConstant.GameLaunchingResponseKeyAgeBlock))
            {
                return GameLaunchingURLError.AGEBLOCK;
            }
        } catch (Exception e)
        {
            // malformed response: unknown error
        }

        // Reached when an error exists but is not an age block, or when parsing threw.
        return GameLaunchingURLError.UNKNOWNERROR;
    }
}
