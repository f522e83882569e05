package app.pelberel;

import android.util.Log;

import obrevia.sdk.ObreViaHelper;
import obrevia.sdk.Result;
import app.sdk.holder.SdkHolder;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * Static util methods for floating settings.
 * Here you can parse events and update the floating settings
 * to retrieve their status.
 */
public class FloatingSettingsUtil {

    /**
     * Copied from SdkHolder once, when this class is initialized; reassigning SdkHolder.gson
     * afterwards does not change this field.
     */
    public static Gson gson =
            SdkHolder.getGson();

    /**
     * Returns an event object {@link FloatingSettingsEvent} if a gameplugins floating settings
     * event json string is correct, otherwise {@code null}.
     *
     * @param eventJson the json event string sent by gameplugins.
     * @return {@link FloatingSettingsEvent} object or {@code null}.
     */
    public static FloatingSettingsEvent parseEvent(String eventJson) {
        FloatingSettingsEvent event;

        try {
            // A null or empty eventJson makes Gson return null without throwing, so null here also
            // covers missing input.
            event = gson.fromJson(eventJson, FloatingSettingsEvent.class);
        } catch (JsonSyntaxException e) {
            Log.e("ObreViaSdk-FloatingSettingsUtil", "parseFloatingSettingsEvent ", e);
            event = null;
        }

        return event;
    }

    /**
     * Sends the given floating settings as update request and returns
     * the resulting status of the gameplugins floating settings.
     *
     * @param obreViaHelper the helper of this ObreViaSdk.
     * @param floatingSettings the floating settings to update.
     * @return {@code FloatingSettingsStatus} object, if there are no errors from calling the update request.
     * {@code null} on errors.
     */
    public static FloatingSettingsStatus getStatus(ObreViaHelper obreViaHelper, FloatingSettings floatingSettings) {
        FloatingSettingsStatus floatingSettingsStatus = null;

        // No request is sent without a helper; the caller gets the same null as for any other
        // failure.
        if (obreViaHelper == null) {
            return null;
        }

        // Null fields such as buttons are left out of the JSON by Gson's default settings.
        String floatingSettingsJson = gson.toJson(floatingSettings);
        Result result = obreViaHelper.requestData(
                "gameplugins_update_floating_settings",
                floatingSettingsJson);

        if (result != null) {
            // The response value must be a String; any other type throws ClassCastException, which
            // is not caught here.
            String statusJsonStr = (String) result.value;

            if (statusJsonStr != null) {
                try {
                    floatingSettingsStatus = gson
                            .fromJson(statusJsonStr, FloatingSettingsStatus.class);
                } catch (JsonSyntaxException e) {
                    Log.e("ObreViaSdk-FloatingSettingsUtil", "getStatus ", e);
                }
            }
        }

        return floatingSettingsStatus;
    }
}
