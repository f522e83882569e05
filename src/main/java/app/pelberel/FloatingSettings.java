package app.pelberel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Use this specific bean object (simple POJO) to save
 * a floating settings main icon identifier (int) and
 * a customized list of {@link FloatingSettingsButton} objects.
 * A {@link FloatingSettingsButton} object contains the properties
 * that determine how a floating button should be shown as: the button's icon, the event id,
 * the associated text, etc.
 */
public class FloatingSettings {

    // Identifier of an image to show/draw as main icon of the floating settings.
    @SerializedName("main_icon_res_id")
    public int mainIconResId = 0;

    /**
     * With Gson's default settings, a null list leaves the "buttons" key out of the JSON.
     */
    @SerializedName("buttons")
    public List<FloatingSettingsButton> buttons = null;

    /**
     * This is the only constructor, so Gson builds this class without running it or the field
     * initializers; keys missing from parsed JSON leave fields at 0 or null.
     */
    public FloatingSettings(int mainIconResId, List<FloatingSettingsButton> buttons) {
        this.mainIconResId = mainIconResId;
        this.buttons = buttons;
    }

    @Override
    public String toString() {
        return "FloatingSettings{" +
                "mainIconResId=" + mainIconResId +
                ", buttons=" + buttons +
                '}';
    }
}
