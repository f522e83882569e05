/*
 * Describes a notification to show as a tree of plain objects whose fields Gson maps to the JSON
 * keys named in their SerializedName annotations. The top level carries a string id and a builder.
 * The builder holds flags, icon and style ints, text, intent action strings, optional
 * pending-intent objects and a list of actions, each with its own icon, title and action. Each
 * toString nests its children's toString, so printing the request prints the whole tree.
 */
package app.notification.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NotificationShowRequest {

    /**
     * The empty default means Gson still writes this key when no id was set.
     */
    @SerializedName("gameplugins_string_id")
    public String notificationIdStr = "";

    /**
     * Null by default; a plain new Gson() skips null fields, so the builder key is left out until
     * one is assigned.
     */
    @SerializedName("gameplugins_builder")
    public NotificationBuilder builder = null;

    public static class NotificationBuilder {

        @SerializedName("gameplugins_ongoing")
        public boolean ongoing = false;

        @SerializedName("gameplugins_auto_cancel")
        public boolean autoCancel = false;

        /**
         * The only flag that defaults to true, so a builder left untouched still sends true here.
         */
        @SerializedName("gameplugins_set_shown_when")
        public boolean setShownWhen = true;

        @SerializedName("gameplugins_small_icon")
        public int smallIcon = 0;

        /**
         * Defaults to 1; ints can't be null, so style and smallIcon are always written, even when
         * never set.
         */
        @SerializedName("gameplugins_style")
        public int style = 1;

        @SerializedName("gameplugins_big_text_style")
        public BigTextStyle bigTextStyle = null;

        @Deprecated
        @SerializedName("gameplugins_content_title")
        public String contentTitle = null;

        @SerializedName("gameplugins_content_text")
        public String contentText = null;

        @SerializedName("gameplugins_content_intent_action")
        public String contentIntentAction = null;

        /**
         * This key and the other pending-intent keys have no gameplugins_ prefix, unlike most keys
         * in this file.
         */
        @SerializedName("content_pending_intent")
        public NotificationPendingIntent contentPendingIntent = null;

        @SerializedName("gameplugins_delete_intent_action")
        public String deleteIntentAction = null;

        @SerializedName("delete_pending_intent")
        public NotificationPendingIntent deletePendingIntent = null;

        /**
         * A null list is left out of the JSON, while an empty list is written as [].
         */
        @SerializedName("gameplugins_actions")
        public List<NotificationAction> actions = null;

        @Override
        public String toString() {
            return "Builder{" +
                    "ongoing=" + ongoing +
                    ", autoCancel=" + autoCancel +
                    ", setShownWhen=" + setShownWhen +
                    ", smallIcon=" + smallIcon +
                    ", style=" + style +
                    ", bigTextStyle=" + bigTextStyle +
                    ", contentTitle='" + contentTitle + '\'' +
                    ", contentText='" + contentText + '\'' +
                    ", contentIntentAction='" + contentIntentAction + '\'' +
                    ", contentPendingIntent=" + contentPendingIntent +
                    ", deleteIntentAction='" + deleteIntentAction + '\'' +
                    ", deletePendingIntent=" + deletePendingIntent +
                    ", actions=" + actions +
                    '}';
        }
    }

    public static class NotificationAction {

        @SerializedName("gameplugins_icon")
        public int icon = 0;

        @SerializedName("gameplugins_title")
        public String title = null;

        @SerializedName("gameplugins_intent_action")
        public String intentAction = null;

        @SerializedName("pending_intent")
        public NotificationPendingIntent pendingIntent = null;

        /**
         * Lets callers build an action field by field, starting from the defaults above.
         */
        public NotificationAction() {
        }

        /**
         * Leaves pendingIntent null, so Gson drops its key for actions built this way.
         */
        public NotificationAction(int icon, String title, String intentAction) {
            this.icon = icon;
            this.title = title;
            this.intentAction = intentAction;
        }

        @Override
        public String toString() {
            return "Action{" +
                    "icon=" + icon +
                    ", title='" + title + '\'' +
                    ", intentAction='" + intentAction + '\'' +
                    ", pendingIntent=" + pendingIntent +
                    '}';
        }
    }

    // Pending intent data; carries no fields here.
    public static class NotificationPendingIntent {
    }


    /**
     * Text style settings; a null bigText or bigContentTitle is left out of the JSON.
     */
    public static class BigTextStyle {

        @SerializedName("gameplugins_big_text")
        public String bigText = null;

        @Deprecated
        @SerializedName("gameplugins_big_content_title")
        public String bigContentTitle = null;

        @Override
        public String toString() {
            return "BigTextStyle{" +
                    "bigText='" + bigText + '\'' +
                    ", bigContentTitle='" + bigContentTitle + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "NotificationShowRequest{" +
                "notificationIdStr='" + notificationIdStr + '\'' +
                ", builder=" + builder +
                '}';
    }
}
