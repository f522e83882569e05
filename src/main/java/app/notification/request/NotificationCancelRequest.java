/*
 * Request naming the notification to cancel; Gson writes its id under the gameplugins_string_id
 * key.
 */
package app.notification.request;

import com.google.gson.annotations.SerializedName;

public class NotificationCancelRequest {

    /**
     * The empty default means Gson still writes this key when no id was set.
     */
    @SerializedName("gameplugins_string_id")
    public String notificationIdStr = "";

    @Override
    public String toString() {
        return "NotificationCancelRequest{" +
                "notificationIdStr='" + notificationIdStr + '\'' +
                '}';
    }
}
