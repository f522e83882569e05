/*
 * Reply to a show request; the status reply also reuses this class for each entry in its
 * active-notification list.
 */
package app.notification.response;

import com.google.gson.annotations.SerializedName;

public class NotificationShowResponse {

    /**
     * Stays -1 when the key is absent, because Gson keeps field defaults for missing keys.
     */
    @SerializedName("gameplugins_int_id")
    public int notificationId = -1;

    @SerializedName("gameplugins_string_id")
    public String notificationIdStr = null;

    @SerializedName("successful")
    public boolean successful = false;

    @Override
    public String toString() {
        return "NotificationShowResponse{" +
                "notificationId=" + notificationId +
                ", notificationIdStr='" + notificationIdStr + '\'' +
                ", successful=" + successful +
                '}';
    }
}
