/*
 * Parsed cancel reply; successful stays false when the JSON lacks that key.
 */
package app.notification.response;

import com.google.gson.annotations.SerializedName;

public class NotificationCancelResponse {

    @SerializedName("successful")
    public boolean successful = false;

    @Override
    public String toString() {
        return "NotificationCancelResponse{" +
                "successful=" + successful +
                '}';
    }
}
