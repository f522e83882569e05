package app.pelberel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * After a floating settings update request, the current status
 * of the floating settings is provided in form of this object.
 */
public class FloatingSettingsStatus {

    // version number of this response data object
    @SerializedName("gameplugins_version")
    public int version = -1;

    // Result: True if the SYSTEM_ALERT_WINDOW permission is granted.
    @SerializedName("android.permission.SYSTEM_ALERT_WINDOW")
    public boolean permissionSystemAlertWindowGranted = false;

    // The identifier of the main icon image.
    @SerializedName("main_icon_res_id")
    public int mainIconResId = 0;

    // A list of all currently used {@link FloatingSettingsButton} objects.
    @SerializedName("buttons")
    public List<FloatingSettingsButton> buttons = null;

    /**
     * After parsing, version stays -1, the permission flag false and buttons null for any key
     * absent from the response, so an absent flag reads the same as false.
     */
    @Override
    public String toString() {
        return "FloatingSettingsStatus{" +
                "version=" + version +
                ", permissionSystemAlertWindowGranted=" + permissionSystemAlertWindowGranted +
                ", mainIconResId=" + mainIconResId +
                ", buttons=" + buttons +
                '}';
    }
}
