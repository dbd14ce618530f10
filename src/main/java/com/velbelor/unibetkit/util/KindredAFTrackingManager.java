/*
 * Turns JSON messages from a web page into app tracking events. handleJockey parses a query
 * holding a type and a payload object and dispatches on the type. Registration and
 * deposit-completed messages become Intents with one shared action, sent through
 * LocalBroadcastManager to whatever receiver listens for that action. A login message instead
 * makes the WebView run a Jockey.trigger script carrying the statistics built by
 * GeneralUtils.getUserStatisticsRequest. Deposits are numbered by a counter kept in
 * SharedPreferences across launches, and malformed input makes handleJockey return false rather
 * than throw.
 */
package com.velbelor.unibetkit.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velbelor.unibetkit.api.models.request.UserStatisticsRequest;

import java.util.Date;
import java.util.Locale;

public class KindredAFTrackingManager {

    /**
     * Action of every Intent broadcast here, so a receiver must register for this exact string to
     * get either event type.
     */
    public static final String LOCAL_BROADCAST_ACTION_TRACK_EVENT = "track-event";
    /**
     * Preferences file and key holding how many deposit events this install has sent; the count
     * picks the payment event name.
     */
    private static final String PAYMENT_SHARED_PREFERENCES_NAME = "Payments";
    private static final String PAYMENT_SHARED_PREFERENCES_KEY = "sale_count";

    public final static String KEY_EVENT_NAME = "eventName";
    public final static String KEY_PAYLOAD = "payload";
    public final static String KEY_TYPE = "type";
    public final static String KEY_SEND_REGISTER_EVENT = "sendRegisterEvent";
    public final static String KEY_SEND_PAYMENT_EVENT = "sendPaymentEvent";
    public final static String KEY_REGISTRATION = "Registration";
    public final static String KEY_LOGIN = "login";
    public final static String KEY_LOGIN_ALS = "log_als_data";
    public final static String KEY_LOCALE = "locale";
    public final static String KEY_JURISDICTION = "jurisdiction";
    public final static String KEY_CUSTOMER_ID = "customerId";
    public final static String KEY_LOCALE_IDENTIFIER = "localeIdentifier";
    public final static String KEY_DEPOSIT_COMPLETED = "depositCompleted";
    public final static String KEY_CURRENCY = "currency";
    public final static String KEY_AMOUNT = "amount";
    public final static String KEY_TD = "td";
    public final static String KEY_FTD = "ftd";


    /**
     * @param context of the activity where this method is called.
     * @param view    this is the webview in the activity, used for the login event
     * @param query   json string containing the event type and its payload
     * @return true in event of a valid event found in query string.
     */
    public static boolean handleJockey(Context context, WebView view, String query) {
        try {
            // The query must be a JSON object with a string "type" and an object "payload"; a
            // non-object, missing member or invalid JSON throws and ends in the catch below,
            // returning false.
            final JsonElement jsonElement = new JsonParser().parse(query);
            String eventType = ((JsonObject) jsonElement).get(KindredAFTrackingManager.KEY_TYPE).getAsString();
            // The payload is read before dispatch, so even a login message without a payload
            // object is rejected.
            JsonObject payload = ((JsonObject) jsonElement).get(KindredAFTrackingManager.KEY_PAYLOAD).getAsJsonObject();

            // Types match case-insensitively, so "registration" and "REGISTRATION" both dispatch
            // here.
            if (eventType.equalsIgnoreCase(KindredAFTrackingManager.KEY_REGISTRATION)) {
                return parseAndSendRegistrationEvent(context, payload);
            } else if (eventType.equalsIgnoreCase(KindredAFTrackingManager.KEY_DEPOSIT_COMPLETED)) {
                return parseAndSendPaymentEvent(context, payload);
            } else if (eventType.equalsIgnoreCase(KindredAFTrackingManager.KEY_LOGIN)) {
                return sendJockeyALSLoginEvent(context, view);
            } else {
                // some other event triggered, no processing needed.
                return false;
            }


        } catch (Exception e) {
            // ignore
        }
        return false;
    }

    private static boolean sendJockeyALSLoginEvent(Context context, WebView view) {
        try {
            UserStatisticsRequest userStatisticsRequest = new UserStatisticsRequest();
            // Fills a fresh request with push, device, app version and OS details.
            userStatisticsRequest = GeneralUtils.getUserStatisticsRequest(context, userStatisticsRequest);

            // Milliseconds since the epoch, printed with %d in ASCII digits for the script.
            long epoch = new Date().getTime();
            // With an epoch of 12345 this yields Jockey.trigger("log_als_data", 12345, {...});
            // where the Gson JSON is inserted as a literal object argument.
            String jockeyEvent =
                    String.format(Locale.US,
                            "Jockey.trigger(\"%s\", %d, %s);",
                            KindredAFTrackingManager.KEY_LOGIN_ALS,
                            epoch,
                            new Gson().toJson(userStatisticsRequest, UserStatisticsRequest.class));

            // A javascript: URL makes the WebView evaluate the script in the loaded page instead
            // of navigating away; WebView calls belong on its UI thread.
            view.loadUrl("javascript:(function() { " + jockeyEvent + "})()");
        } catch (Exception e) {
            // Any failure is logged and reported as unhandled rather than passed on.
            e.printStackTrace();
            return false;
        }

        return true;
    }

    private static boolean parseAndSendRegistrationEvent(Context context, JsonObject payload) {
        // The flag's key is "registration", the lowercased type name; a false flag sends nothing
        // and handleJockey returns false.
        final boolean isRegistered = payload.get(KindredAFTrackingManager.KEY_REGISTRATION.toLowerCase()).getAsBoolean();

        if (!isRegistered) {
            return false;
        }

        // All three fields are required; a missing one throws before anything is broadcast.
        final String locale = payload.get(KindredAFTrackingManager.KEY_LOCALE).getAsString();
        final String jurisdiction = payload.get(KindredAFTrackingManager.KEY_JURISDICTION).getAsString();
        final String customerId = payload.get(KindredAFTrackingManager.KEY_CUSTOMER_ID).getAsString();

        // sendRegisterEvent takes jurisdiction before locale, the reverse of the order read above.
        sendRegisterEvent(context, jurisdiction, locale, customerId);

        return true;
    }

    private static boolean parseAndSendPaymentEvent(Context context, JsonObject payload) {
        // Amount stays a string and is passed on unparsed.
        final String amount = payload.get(KindredAFTrackingManager.KEY_AMOUNT).getAsString();
        final String currency = payload.get(KindredAFTrackingManager.KEY_CURRENCY).getAsString();
        final String customerId = payload.get(KindredAFTrackingManager.KEY_CUSTOMER_ID).getAsString();

        sendPaymentEvent(context, amount, currency, customerId);

        return true;
    }

    private static void sendPaymentEvent(Context context, String amount, String currency, String customerId) {
        final SharedPreferences sp = context.getSharedPreferences(PAYMENT_SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Starts at 0 when no deposit has been recorded.
        int count = sp.getInt(PAYMENT_SHARED_PREFERENCES_KEY, 0);

        // Pre-increment stores and then uses the new count; apply writes to disk asynchronously.
        sp.edit().putInt(PAYMENT_SHARED_PREFERENCES_KEY, ++count).apply();

        // Count 1 gives "ftd"; later deposits give the count plus "td", e.g. the third gives
        // "3td".
        final String eventName = (count == 1) ? KindredAFTrackingManager.KEY_FTD : String.valueOf(count) + KindredAFTrackingManager.KEY_TD;
        final Intent intent = new Intent(KindredAFTrackingManager.LOCAL_BROADCAST_ACTION_TRACK_EVENT);
        // Receivers tell payment from registration broadcasts by this type extra.
        intent.putExtra(KEY_TYPE, KindredAFTrackingManager.KEY_SEND_PAYMENT_EVENT);
        intent.putExtra(KEY_EVENT_NAME, eventName);
        intent.putExtra(KEY_AMOUNT, amount);
        intent.putExtra(KEY_CURRENCY, currency);
        intent.putExtra(KEY_CUSTOMER_ID, customerId);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Public, so registrations can be broadcast without a web message; the locale travels under
     * "localeIdentifier", not "locale".
     */
    public static void sendRegisterEvent(Context context, String jurisdiction, String localeIdentifier, String customerId) {
        final Intent intent = new Intent(KindredAFTrackingManager.LOCAL_BROADCAST_ACTION_TRACK_EVENT);
        intent.putExtra(KEY_TYPE, KindredAFTrackingManager.KEY_SEND_REGISTER_EVENT);
        intent.putExtra(KEY_EVENT_NAME, KindredAFTrackingManager.KEY_REGISTRATION);
        intent.putExtra(KEY_JURISDICTION, jurisdiction);
        intent.putExtra(KEY_LOCALE_IDENTIFIER, localeIdentifier);
        intent.putExtra(KEY_CUSTOMER_ID, customerId);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

}
