package app.pelberel;

import com.google.gson.annotations.SerializedName;

/**
 * Event of the gameplugins floating settings. It tells
 * which button was clicked/activated.
 */
public class FloatingSettingsEvent {

    // The event type of the floating settings event.
    @SerializedName("floating_settings_event_type")
    public int floatingEventType = 0;

    // The string identifying the gameplugins event of a button's action.
    @SerializedName("gameplugins_string_id")
    public String eventIdStr = null;

    /**
     * When parsed by Gson, keys absent from the JSON leave floatingEventType at 0 and eventIdStr
     * null.
     */
    @Override
    public String toString() {
        return "FloatingSettingsEvent{" +
                "floatingEventType=" + floatingEventType +
                ", eventIdStr='" + eventIdStr + '\'' +
                '}';
    }


}
