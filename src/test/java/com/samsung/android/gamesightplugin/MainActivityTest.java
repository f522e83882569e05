/*
 * Drives the main screen in Robolectric and checks what a user would see. Each test starts from
 * the state that setUp resets, opens MainActivity through open() with an isEnabled extra, clicks
 * views, and then reads back the started intents, dialogs and stored preferences. introSeen() must
 * run before open() whenever a test wants the settings screen itself. Without that flag the screen
 * finishes and starts WelcomeActivity instead. The overlay-permission tests share two helpers:
 * openWithoutOverlayPermission() turns the permission off before the screen is created, and
 * confirmedSettings() checks the settings request that the confirm button starts.
 */
package com.samsung.android.gamesightplugin;

import static com.samsung.android.gamesightplugin.PluginTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.samsung.android.gamesightplugin.dialog.DiaogActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import app.ui.dialog.BottomDialog;
import app.util.PrefsStore;
import obrevia.host.HostSession;
import ui.fragment.LicenseFragment;

/** Jobs 1 to 5 and 11: the settings screen, the intro, licences, feedback and the permission dialogs. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The shadow of this application queues every activity and service started in the test, and
     * the assertions pop from those queues in order.
     */
    public final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Clears the static singletons and flags that would otherwise carry over from an earlier
        // test in the same sandbox. It then grants the overlay permission, so only tests that
        // revoke it see the permission dialog.
        reset();
        ShadowSettings.setCanDrawOverlays(true);
    }

    /**
     * setup() runs create, start, resume and makes the screen visible, so every check the activity
     * makes at startup has already run when it returns.
     */
    public MainActivity open(boolean enabled) {
        Intent intent = new Intent(app, MainActivity.class).putExtra("isEnabled", enabled);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    public void introSeen() {
        // This writes the same key that the intro's start button is expected to set, so a later
        // open() skips the redirect to WelcomeActivity.
        new PrefsStore(app).putBoolean("intro_anim_completed", true);
    }

    @Test
    public void settingsScreenShowsTitleSwitchAndPopupMenu() {
        introSeen();
        MainActivity activity = open(true);
        assertEquals("Game Sight", ((TextView) activity.findViewById(R.id.tv_toolbar_title)).getText().toString());
        // With isEnabled true in the intent, the switch is expected to start checked.
        assertTrue(((Switch) activity.findViewById(R.id.sw_switch)).isChecked());
        // Clicking the menu icon must show popupWindow, a field the test reads directly from the
        // activity.
        activity.findViewById(R.id.icon_popup_menu).performClick();
        assertTrue(activity.popupWindow.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void flippingTheSwitchTellsObreVia() throws Exception {
        // host(true) resets state and grants the permission before the session's service is
        // created, and the host is enabled before the screen opens.
        HostSession host = host(true);
        host.enable();
        introSeen();
        Switch pluginSwitch = open(false).findViewById(R.id.sw_switch);
        // The screen was opened with isEnabled false, so the first click turns the plug-in on and
        // the second turns it off. The host's pluginEnabled is expected to follow: TRUE, then
        // FALSE.
        pluginSwitch.performClick();
        assertEquals(Boolean.TRUE, host.host.pluginEnabled);
        pluginSwitch.performClick();
        assertEquals(Boolean.FALSE, host.host.pluginEnabled);
    }

    @Test
    public void anOlderObreViaGetsTheServiceIntent() {
        // Installs the host package with version code 100000000. With that version, the switch is
        // expected to start a service instead of going through the session.
        HostSession.install(HostSession.OBREVIA, 100000000L);
        introSeen();
        ((Switch) open(false).findViewById(R.id.sw_switch)).performClick();
        // This returns null if no service was started, and the next line then fails with a
        // NullPointerException rather than an assertion message.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals("INTENT_CHANGE_PLUGIN_ENABLE_STATUS", intent.getAction());
        // One click from the unchecked state turns the plug-in on, so enableStatus must be true.
        assertTrue(intent.getBooleanExtra("enableStatus", false));
        assertEquals(app.getPackageName(), intent.getStringExtra("pkgName"));
        assertEquals("com.samsung.android.game.obrevia.service.ObreViaService", intent.getComponent().getClassName());
    }

    @Test
    public void firstLaunchGoesThroughTheIntroAndBack() {
        // introSeen() is not called here, so this is a first launch: the screen must finish at
        // once and start the intro.
        MainActivity first = open(true);
        assertTrue(first.isFinishing());
        Intent welcome = shadowOf(app).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        // This extra asks the intro to come back to the main screen when its button is pressed.
        assertTrue(welcome.getBooleanExtra("extra_open_main_activity_on_button_press", false));
        WelcomeActivity intro = Robolectric.buildActivity(WelcomeActivity.class, welcome).setup().get();
        intro.findViewById(R.id.btn_welcome_start).performClick();
        assertTrue(intro.isFinishing());
        // Pressing the start button must both finish the intro and store the flag, so the next
        // MainActivity stays open.
        assertTrue(new PrefsStore(app).getBoolean("intro_anim_completed", false));
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        MainActivity second = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        assertFalse(second.isFinishing());
        assertTrue(((Switch) second.findViewById(R.id.sw_switch)).isChecked());
        // The second screen must not redirect again, so no further activity is queued.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void popupItemsOpenTheIntroAndTheStorePage() {
        introSeen();
        MainActivity activity = open(false);
        activity.popupView.findViewById(R.id.btn_intro_video).performClick();
        Intent intro = shadowOf(app).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), intro.getComponent().getClassName());
        // Opened from the menu, the intro must not carry the return extra, so it will not start
        // another main screen.
        assertFalse(intro.hasExtra("extra_open_main_activity_on_button_press"));
        activity.popupView.findViewById(R.id.btn_give_feedback).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The feedback item opens a view intent whose data ends with appId= and this package's
        // name.
        assertTrue(store.getDataString().endsWith("appId=" + app.getPackageName()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void licencesShowAndBackReturnsToTheList() {
        introSeen();
        MainActivity activity = open(false);
        activity.popupView.findViewById(R.id.btn_open_source_licence).performClick();
        // Fragment transactions run on the main looper, so the fragment and its views exist only
        // after the looper is idled.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("FRAGMENT_OPEN_SOURCE") instanceof LicenseFragment);
        String text = ((TextView) activity.findViewById(R.id.tv_open_src_lic_content)).getText().toString();
        // The licence text must be filled in and must not end with a newline.
        assertTrue(text.contains("Gson") && text.contains("Apache License") && !text.endsWith("\n"));
        assertEquals("Open source licences", ((TextView) activity.findViewById(R.id.tv_toolbar_title)).getText().toString());
        // While the licences are shown, the settings scroll view is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.scrollView1).getVisibility());
        activity.findViewById(R.id.frame_layout_back_button).performClick();
        // This runs the back-stack pop that the back button queued.
        ShadowLooper.idleMainLooper();
        // The back button must pop the licence fragment, which restores the list and hides
        // main_content again.
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.scrollView1).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.main_content).getVisibility());
        assertFalse(activity.isFinishing());
        // With an empty back stack, a system back finishes the screen.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutOverlayPermissionConfirmOpensTheSettingsAndBackWithoutItCloses() {
        MainActivity activity = openWithoutOverlayPermission();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Without the permission, the screen must show a BottomDialog with the permission text.
        assertTrue(dialog instanceof BottomDialog && dialog.isShowing());
        assertEquals(app.getString(R.string.plugin_permission_content), ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        // dialog_action2 is the confirm button: it must close the dialog and start the overlay
        // settings for a result.
        dialog.findViewById(R.id.dialog_action2).performClick();
        assertFalse(dialog.isShowing());
        ShadowActivity.IntentForResult settings = confirmedSettings(activity);
        // The permission is still off when the cancelled result arrives, so the screen must
        // finish.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void comingBackWithThePermissionKeepsTheScreen() {
        MainActivity activity = openWithoutOverlayPermission();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_action2).performClick();
        ShadowActivity.IntentForResult settings = confirmedSettings(activity);
        // The permission is granted before the result arrives, as it would be after the user
        // allows it in settings, and the screen must then stay.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void cancellingThePermissionDialogClosesTheScreen() {
        MainActivity activity = openWithoutOverlayPermission();
        // dialog_action1 is the cancel button, which must finish the screen without opening
        // settings.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_action1).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theServicesPermissionScreenAsksAndFinishes() {
        // DiaogActivity is built without any intent extras and must show the same dialog at once.
        DiaogActivity asking = Robolectric.buildActivity(DiaogActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_action2).performClick();
        ShadowActivity.IntentForResult settings = confirmedSettings(asking);
        // The screen must stay open while settings are up, and finish only once the result
        // returns.
        assertFalse(asking.isFinishing());
        shadowOf(asking).receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertTrue(asking.isFinishing());
        DiaogActivity cancelled = Robolectric.buildActivity(DiaogActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_action1).performClick();
        assertTrue(cancelled.isFinishing());
    }

    public MainActivity openWithoutOverlayPermission() {
        // The order matters: the intro flag and the revoked permission must both be in place
        // before open(), because the screen checks them during setup().
        introSeen();
        ShadowSettings.setCanDrawOverlays(false);
        return open(false);
    }

    public ShadowActivity.IntentForResult confirmedSettings(Activity activity) {
        // This returns null if the confirm button started nothing, which makes the caller's
        // assertions fail with a NullPointerException.
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        // Pins the request code 5463 that the permission screens use. The same code must come back
        // in the result for the screen to react.
        assertEquals(5463, settings.requestCode);
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", settings.intent.getAction());
        // A package: URI opens the overlay setting for this app only.
        assertEquals("package:" + app.getPackageName(), settings.intent.getDataString());
        return settings;
    }
}
