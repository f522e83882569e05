package app.notification2;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.gamesightplugin.GameSightService;
import com.samsung.android.gamesightplugin.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Base class for overlay controllers driven by the action strings show, hide, edit and overlay.
 * Subclasses react to them through the abstract hooks.
 */
public abstract class OverlayController {
    public final GameSightService service;

    public OverlayController(GameSightService service) {
        Intrinsics.checkParameterIsNotNull(service, "mInterface");
        this.service = service;

    }

    public GameSightService getService() {
        return service;
    }

    public abstract void onShow();

    public abstract void onHide();

    public abstract void onEdit();

    public abstract void handleIntent(Intent intent, String action);

    public static final Companion companion = new Companion(null);

    /**
     * Picks the on or off notification string according to whether the service reports the sight
     * as enabled.
     */
    public final String getStateText() {
        String stateText;
        boolean sightEnabled = getService().isSightEnabled();
        Context mContext = getService().context;
        if (sightEnabled) {
            stateText = mContext.getString(R.string.notification_on_state);
            Intrinsics.checkExpressionValueIsNotNull(stateText, "mInterface.mContext.getS\u2026ng.notification_on_state)");
        } else {
            stateText = mContext.getString(R.string.notification_off_state);
            Intrinsics.checkExpressionValueIsNotNull(stateText, "mInterface.mContext.getS\u2026g.notification_off_state)");
        }
        return stateText;
    }

    public static final class Companion {
        public Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final String getEditAction() {
            return OverlayController.EDIT_ACTION;
        }

        public final String getHideAction() {
            return OverlayController.HIDE_ACTION;
        }

        public final String getOverlayAction() {
            return OverlayController.OVERLAY_ACTION;
        }

        public final String getShowAction() {
            return OverlayController.SHOW_ACTION;
        }
    }

    /**
     * Assigned once in the static block below, and exposed through the Companion getters.
     */
    public static final String SHOW_ACTION;
    public static final String HIDE_ACTION;

    public static final String EDIT_ACTION;
    public static final String OVERLAY_ACTION;

    static {
        SHOW_ACTION = "show";
        HIDE_ACTION = "hide";
        EDIT_ACTION = "edit";
        OVERLAY_ACTION = "overlay";
    }
}
