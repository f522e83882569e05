/*
 * Holds which notification was clicked and the intent action it carried, read from JSON through
 * the keys in its annotations.
 */
package app.notification.response;

import com.google.gson.annotations.SerializedName;

public class NotificationClickResponse {

    /**
     * Stays -1 when the JSON has no int id, because Gson keeps field defaults for missing keys.
     */
    @SerializedName("gameplugins_int_id")
    public int notificationId = -1;

    @SerializedName("gameplugins_string_id")
    public String notificationIdStr = null;

    @SerializedName("gameplugins_intent_action")
    public String notificationClickAction = null;

    @Override
    public String toString() {
        return "NotificationClickResponse{" +
                "notificationId=" + notificationId +
                ", notificationIdStr='" + notificationIdStr + '\'' +
                ", notificationClickAction='" + notificationClickAction + '\'' +
                '}';
    }
}
