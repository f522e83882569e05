package com.samsung.android.gamesightplugin;

import static com.samsung.android.gamesightplugin.PluginTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;

import com.samsung.android.app.SemMultiWindowManager;
import com.samsung.android.gamesightplugin.dialog.DiaogActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.aim.overlay.AimViewManager;
import app.aim.overlay.MainWindowManager;
import obrevia.host.HostSession;
import obrevia.host.ObreViaHost;
import sight.storage.SightDbHelper;

/** Jobs 6, 7 and 10: the plug-in as ObreVia drives it, with the stand-in as host. */
@RunWith(RobolectricTestRunner.class)
public class GameSightServiceTest {

    @Test
    public void hostDrivesTheLifecycle() throws Exception {
        HostSession host = host(true);
        store(0, 3, 1004, 100, 0);
        host.enable();
        assertEquals(Integer.valueOf(0), host.host.settings.get(host.app.getPackageName()));
        host.start(GAME);
        AimViewManager aim = AimViewManager.instance;
        assertTrue(aim.isShowing());
        assertEquals(3, aim.mColor);
        assertEquals(1004, aim.mType);
        assertEquals(100, aim.mSize);
        assertEquals(Set.of(17), host.host.subscribers.keySet());
        JSONArray buttons = host.host.floatingSettings.getJSONArray("buttons");
        assertEquals("game_sight_button_setting_click", buttons.getJSONObject(0).getString("gameplugins_string_id"));
        assertEquals(R.drawable.sight_icon_hide, buttons.getJSONObject(1).getInt("gameplugins_icon"));
        host.pause();
        assertFalse(aim.isShowing());
        host.resume();
        assertTrue(aim.isShowing());
        host.stop();
        assertFalse(aim.isShowing());
        assertEquals(Set.of(13), host.host.subscribers.keySet());
        assertTrue(host.host.notifications.containsKey("GameSight"));
        host.disable();
    }

    @Test
    public void callsFromAnotherPackageAreIgnored() throws Exception {
        HostSession host = host(true);
        store(0, 2, 1001, 50, 0);
        HostSession.caller("com.other.app");
        host.enable();
        host.start(GAME);
        assertNull(host.service().gamePackage);
        assertTrue(host.host.settings.isEmpty());
        assertNull(host.host.floatingSettings);
        HostSession.caller(HostSession.OBREVIA);
        host.start(GAME);
        HostSession.caller("com.other.app");
        host.pause();
        host.event(17, floatingClick("onoff"));
        assertTrue(AimViewManager.instance.isShowing());
        assertEquals(0, stored("comexamplegame").getShown());
    }

    @Test
    public void onOffButtonTogglesAndStoresUnderTheNameWithoutDots() throws Exception {
        HostSession host = host(true);
        host.start(GAME);
        assertNull(AimViewManager.instance);
        host.event(17, floatingClick("onoff"));
        assertTrue(AimViewManager.instance.isShowing());
        assertEquals(0, stored("comexamplegame").getShown());
        assertNull(stored(GAME));
        JSONObject onOff = host.host.floatingSettings.getJSONArray("buttons").getJSONObject(1);
        assertEquals(R.drawable.sight_icon_hide, onOff.getInt("gameplugins_icon"));
        host.event(17, floatingClick("onoff"));
        assertFalse(AimViewManager.instance.isShowing());
        assertEquals(1, stored("comexamplegame").getShown());
    }

    @Test
    public void withoutOverlayPermissionBothButtonsAskForIt() throws Exception {
        HostSession host = host(false);
        host.start(GAME);
        for (String button : new String[] {"onoff", "setting"}) {
            host.event(17, floatingClick(button));
            Intent started = shadowOf(host.app).getNextStartedActivity();
            assertEquals(DiaogActivity.class.getName(), started.getComponent().getClassName());
            assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        }
        assertNull(stored("comexamplegame"));
        assertFalse(MainWindowManager.instance.isOverlayShown());
        ShadowSettings.setCanDrawOverlays(true);
        host.event(17, floatingClick("onoff"));
        assertTrue(AimViewManager.instance.isShowing());
    }

    @Test
    public void inSplitScreenBothButtonsDoNothing() throws Exception {
        HostSession host = host(true);
        host.start(GAME);
        SemMultiWindowManager.mode = 1;
        host.event(17, floatingClick("onoff"));
        host.event(17, floatingClick("setting"));
        assertFalse(host.service().sightShowing);
        assertNull(stored("comexamplegame"));
        assertFalse(MainWindowManager.instance.isOverlayShown());
        assertNull(shadowOf(host.app).getNextStartedActivity());
    }

    @Test
    public void withoutANotificationControllerStartStillPublishesTheButtons() throws Exception {
        HostSession host = host(true);
        SemMultiWindowManager.mode = 1;
        host.start(GAME);
        assertNotNull(host.host.floatingSettings);
        host = host(true);
        host.host = new ObreViaHost(host.app) {
            @Override
            public String sendRequest(String key, String value) {
                return "gameplugins_get_notifications".equals(key) ? null : super.sendRequest(key, value);
            }
        };
        store(0, 2, 1001, 50, 0);
        host.start(GAME);
        assertEquals(Set.of(17), host.host.subscribers.keySet());
        assertNotNull(host.host.floatingSettings);
        host.resume();
        assertTrue(AimViewManager.instance.isShowing());
    }

    @Test
    public void lookingUpASightClosesItsCursor() {
        reset();
        store(0, 2, 1001, 50, 0);
        List<Cursor> cursors = new ArrayList<>();
        Application app = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("game_sight.db").getPath(), (database, driver, table, query) -> {
            cursors.add(new SQLiteCursor(driver, table, query));
            return cursors.get(cursors.size() - 1);
        }, SQLiteDatabase.OPEN_READWRITE);
        SightDbHelper storage = new SightDbHelper(app) {
            @Override
            public SQLiteDatabase getWritableDatabase() {
                return db;
            }
        };
        assertNotNull(storage.findSight("comexamplegame"));
        assertNull(storage.findSight("comothergame"));
        assertEquals(2, cursors.size());
        assertTrue(cursors.get(0).isClosed() && cursors.get(1).isClosed());
    }

    @Test
    public void notificationOffersShowHideAndSettingsAndItsClicksAct() throws Exception {
        HostSession host = host(true);
        host.start(GAME);
        host.stop();
        assertEquals("[Show->show, Settings->edit]", actions(host));
        assertEquals("The crosshair is off.", bigText(host));
        host.event(13, notificationClick("show"));
        assertTrue(AimViewManager.instance.isShowing());
        assertEquals(0, stored("comexamplegame").getShown());
        assertEquals("[Hide->hide, Settings->edit]", actions(host));
        host.event(13, notificationClick("hide"));
        assertFalse(AimViewManager.instance.isShowing());
        assertEquals(1, stored("comexamplegame").getShown());
        host.event(13, notificationClick("edit"));
        assertTrue(MainWindowManager.instance.isOverlayShown());
        assertEquals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS, shadowOf(host.app).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void withoutOverlayPermissionTheNotificationAsksForIt() throws Exception {
        HostSession host = host(false);
        host.start(GAME);
        assertEquals("[ALLOW->overlay]", actions(host));
        assertEquals(host.app.getString(R.string.plugin_permission_content), bigText(host));
        host.stop();
        host.event(13, notificationClick("overlay"));
        Intent settings = shadowOf(host.app).getNextStartedActivity();
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", settings.getAction());
        assertEquals("package:" + host.app.getPackageName(), settings.getDataString());
    }

    @Test
    public void showingTheSightCancelsTheNotification() throws Exception {
        HostSession host = host(true);
        store(0, 2, 1001, 50, 0);
        host.start(GAME);
        host.stop();
        assertTrue(host.host.notifications.containsKey("GameSight"));
        host.start(GAME);
        host.resume();
        assertFalse(host.host.notifications.containsKey("GameSight"));
        assertFalse(host.host.subscribers.containsKey(13));
    }

    public static String actions(HostSession host) throws Exception {
        JSONArray actions = host.host.notifications.get("GameSight").getJSONObject("gameplugins_builder").getJSONArray("gameplugins_actions");
        StringBuilder text = new StringBuilder("[");
        for (int i = 0; i < actions.length(); i++) {
            JSONObject action = actions.getJSONObject(i);
            text.append(i == 0 ? "" : ", ").append(action.getString("gameplugins_title")).append("->").append(action.getString("gameplugins_intent_action"));
        }
        return text.append(']').toString();
    }

    public static String bigText(HostSession host) throws Exception {
        return host.host.notifications.get("GameSight").getJSONObject("gameplugins_builder")
                .getJSONObject("gameplugins_big_text_style").getString("gameplugins_big_text");
    }
}
