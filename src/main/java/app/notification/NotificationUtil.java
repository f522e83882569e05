package app.notification;

import android.util.Log;

import obrevia.sdk.ObreViaHelper;
import obrevia.sdk.Result;
import app.sdk.holder.SdkHolder;
import app.notification.request.NotificationCancelRequest;
import app.notification.request.NotificationShowRequest;
import app.notification.response.NotificationCancelResponse;
import app.notification.response.NotificationShowResponse;
import app.notification.response.NotificationStatusResponse;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * <pre>
 * This notification util class sends
 * show, cancel and get requests via ObreViaHelper
 * and parses the responses.
 * Requests are:
 * show notification, shows a notification using certain notification builder settings
 * cancel notification, cancels a notification with a certain id
 * get notifications, gets all current notifications
 *
 * NOTE: This Notification class is not the Android notification like {@link android.app.Notification}
 * and does not use that.
 *
 * </pre>
 */
public class NotificationUtil {

    /**
     * Copied from SdkHolder once, when this class is initialized; reassigning SdkHolder.gson
     * afterwards does not change this field.
     */
    public static Gson gson =
            SdkHolder.getGson();

    /**
     * Cancels a notification identified by a {@link NotificationCancelRequest} object
     * and returns a {@link NotificationCancelResponse}.
     *
     * @param obreViaHelper the helper used to send the request.
     * @param notificationCancelRequest the cancel request.
     * @return the response or {@code null} on errors.
     */
    public static NotificationCancelResponse cancelNotification(ObreViaHelper obreViaHelper,
            NotificationCancelRequest notificationCancelRequest) {
        // Stays null unless a response string arrives and parses; a missing helper, a null result,
        // a null value and bad JSON all return null.
        NotificationCancelResponse notificationCancelResponse = null;

        if (obreViaHelper == null) {
            return null;
        }

        // A null request serializes to the JSON text "null" and is still sent.
        String notificationCancelRequestJson = gson.toJson(notificationCancelRequest);
        Result result = obreViaHelper.requestData(
                "gameplugins_cancel_notification",
                notificationCancelRequestJson);

        if (result != null) {
            // The response value must be a String; any other type throws ClassCastException, which
            // is not caught here.
            String notificationCancelResponseJsonStr = (String) result.value;

            if (notificationCancelResponseJsonStr != null) {
                try {
                    // A response without the "successful" key leaves successful false, so false
                    // alone does not show that a cancel was attempted.
                    notificationCancelResponse = gson
                            .fromJson(notificationCancelResponseJsonStr, NotificationCancelResponse.class);
                } catch (JsonSyntaxException e) {
                    Log.e("ObreViaSdk-NotificationUtil", "cancelNotification ", e);
                }
            }
        }

        return notificationCancelResponse;
    }

    /**
     * Gets the currently active notifications.
     *
     * @param obreViaHelper the helper used to send the request.
     * @return the response or {@code null} on errors.
     */
    public static NotificationStatusResponse getNotifications(ObreViaHelper obreViaHelper) {
        NotificationStatusResponse notificationStatusResponse = null;

        if (obreViaHelper == null) {
            return null;
        }

        // This request carries no payload, so null is passed instead of JSON.
        Result result = obreViaHelper.requestData(
                "gameplugins_get_notifications",
                null);

        if (result != null) {
            String notificationStatusResponseJsonStr = (String) result.value;

            if (notificationStatusResponseJsonStr != null) {
                try {
                    // If the key is absent, activeNotifications stays null rather than empty, and
                    // version stays -1.
                    notificationStatusResponse = gson
                            .fromJson(notificationStatusResponseJsonStr, NotificationStatusResponse.class);
                } catch (JsonSyntaxException e) {
                    Log.e("ObreViaSdk-NotificationUtil", "getNotifications ", e);
                }
            }
        }

        return notificationStatusResponse;
    }

    /**
     * Shows a notification described by a {@link NotificationShowRequest} object
     * and returns a {@link NotificationShowResponse}.
     *
     * @param obreViaHelper the helper used to send the request.
     * @param notificationShowRequest the show request.
     * @return the response or {@code null} on errors.
     */
    public static NotificationShowResponse showNotification(ObreViaHelper obreViaHelper,
            NotificationShowRequest notificationShowRequest) {
        NotificationShowResponse notificationShowResponse = null;

        if (obreViaHelper == null) {
            return null;
        }

        // Fields left null in the request and its builder are omitted from the JSON.
        String notificationShowRequestJson = gson.toJson(notificationShowRequest);
        Result result = obreViaHelper.requestData(
                "gameplugins_show_notification",
                notificationShowRequestJson);

        if (result != null) {
            String notificationShowResponseJsonStr = (String) result.value;

            if (notificationShowResponseJsonStr != null) {
                try {
                    // notificationId stays -1 when the response has no "gameplugins_int_id" key.
                    notificationShowResponse = gson
                            .fromJson(notificationShowResponseJsonStr, NotificationShowResponse.class);
                } catch (JsonSyntaxException e) {
                    Log.e("ObreViaSdk-NotificationUtil", "showNotification ", e);
                }
            }
        }

        return notificationShowResponse;
    }
}
