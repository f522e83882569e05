/*
 * Lists the active notifications, each parsed as a show reply, together with an int version.
 */
package app.notification.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NotificationStatusResponse {

    /**
     * Stays null, not empty, when the JSON has no such key.
     */
    @SerializedName("gameplugins_active_notifications")
    public List<NotificationShowResponse> activeNotifications = null;

    @SerializedName("gameplugins_version")
    public int version = -1;

    @Override
    public String toString() {
        return "NotificationStatusResponse{" +
                "activeNotifications=" + activeNotifications +
                ", version=" + version +
                '}';
    }
}
