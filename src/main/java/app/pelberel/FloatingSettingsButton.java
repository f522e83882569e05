package app.pelberel;

import com.google.gson.annotations.SerializedName;

/**
 * Use this specific bean object (simple POJO) to save a {@link FloatingSettingsButton} together with
 * its specific properties like the button's icon, the event id,
 * the associated text, etc.
 * A list of {@link FloatingSettingsButton} objects can be used to create
 * a {@link FloatingSettings} object.
 */
public class FloatingSettingsButton {

    // Button type set by {@link #newButton}.
    public static int defaultButtonType;

    // The string identifying the gameplugins event of the button's action.
    @SerializedName("gameplugins_string_id")
    public String eventIdStr = null;

    // Type of the button, defaults to {@link FloatingSettingsButton#defaultButtonType}.
    @SerializedName("button_type")
    public int buttonType = FloatingSettingsButton.defaultButtonType;

    // Identifier of an image to show/draw as button icon.
    @SerializedName("gameplugins_icon")
    public int imageResId = 0;

    // Identifier of a second image of the button.
    @SerializedName("gameplugins_icon2")
    public int imageResId2 = 0;

    // Content text of the button.
    @SerializedName("gameplugins_content_text")
    public String text = null;

    // Whether the settings view gets closed after the button was clicked.
    @SerializedName("close_settings_on_click")
    public boolean closeSettingsOnClick = true;

    /**
     * Creates a new button with the given initial necessary values: the string identifying
     * the gameplugins event and an image identifier for the button icon.
     * All other values should be set on the object after calling this method.
     *
     * @param eventIdStr the string identifying the gameplugins event.
     * @param imageResId the image resource id, e.g. {@code R.drawable.ic_youtube}.
     * @return the new button.
     */
    public static FloatingSettingsButton newButton(String eventIdStr, int imageResId) {
        // Fields not set below keep their initial values: text and imageResId2 unset,
        // closeSettingsOnClick true.
        FloatingSettingsButton floatingSettingsButton =
                new FloatingSettingsButton();
        // The field initializer reads defaultButtonType when each object is created, so changing
        // it later affects only buttons created afterwards.
        floatingSettingsButton.buttonType = FloatingSettingsButton.defaultButtonType;
        floatingSettingsButton.eventIdStr = eventIdStr;
        floatingSettingsButton.imageResId = imageResId;

        return floatingSettingsButton;
    }

    @Override
    public String toString() {
        return "FloatingSettingsButton{" +
                "eventIdStr='" + eventIdStr + '\'' +
                ", buttonType=" + buttonType +
                ", imageResId=" + imageResId +
                ", imageResId2=" + imageResId2 +
                ", text='" + text + '\'' +
                ", closeSettingsOnClick=" + closeSettingsOnClick +
                '}';
    }
}
