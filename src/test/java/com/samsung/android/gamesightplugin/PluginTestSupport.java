/*
 * Shared helpers for the plug-in's tests. reset() clears static state, and host() gives a fresh
 * HostSession once the overlay permission is set. floatingClick and notificationClick build the
 * JSON payloads that tests pass as event data, and store and stored write and read a crosshair row
 * for GAME through SightDbHelper.
 */
package com.samsung.android.gamesightplugin;

import android.os.RemoteException;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import com.samsung.android.app.SemMultiWindowManager;

import app.aim.overlay.AimViewManager;
import app.aim.overlay.MainWindowManager;
import app.sight.SightBean;
import app.util.ModeFlag;
import app.util.StateFlag;
import obrevia.host.HostSession;
import obrevia.sdk.ObreViaHelper;
import sight.storage.SightDbHelper;

/** Clears the process-wide singletons and flags, which outlive a test in Robolectric's sandbox. */
public final class PluginTestSupport {
    public static final String GAME = "com.example.game";

    public static void reset() {
        // Turns off CloseGuard's reports of resources that were never closed, which torn-down
        // screens and services would otherwise print.
        dalvik.system.CloseGuard.setEnabled(false);
        AimViewManager.instance = null;
        MainWindowManager.instance = null;
        ObreViaHelper.instance = null;
        ModeFlag.flag = false;
        StateFlag.flag = false;
        // 0 is the mode that the multi-window stub treats as no split screen.
        SemMultiWindowManager.mode = 0;
    }

    /** A host bound to a fresh service, with the overlay permission set before the service starts. */
    public static HostSession host(boolean overlayPermission) throws RemoteException {
        // reset() runs first, so the new session cannot reuse an instance left over from an
        // earlier test. The permission is set before the session so that the service sees it when
        // it starts.
        reset();
        ShadowSettings.setCanDrawOverlays(overlayPermission);
        return new HostSession();
    }

    public static String floatingClick(String button) {
        // For button "x", this gives floating_settings_event_type 2 with gameplugins_string_id
        // game_sight_button_x_click.
        return "{\"floating_settings_event_type\":2,\"gameplugins_string_id\":\"game_sight_button_" + button + "_click\"}";
    }

    public static String notificationClick(String action) {
        return "{\"gameplugins_string_id\":\"GameSight\",\"gameplugins_intent_action\":\"" + action + "\"}";
    }

    public static SightBean stored(String key) {
        // Looks a row up by exactly the key given. HostRun passes the game name with its dots
        // removed.
        return new SightDbHelper(RuntimeEnvironment.getApplication()).findSight(key);
    }

    /**
     * Inserts one row for GAME with the given values unchanged, so a test can start from a known
     * stored crosshair.
     */
    public static void store(int shown, int color, int type, int size, int offset) {
        SightBean sight = new SightBean();
        sight.setGameName(GAME);
        sight.setShown(shown);
        sight.setColor(color);
        sight.setType(type);
        sight.setSize(size);
        sight.setOffSetStatus(offset);
        new SightDbHelper(RuntimeEnvironment.getApplication()).insertSight(sight);
    }
}
