/*
 * Tests the ObreVia client ObreViaHelper. setUp resets the singletons, takes the shared instance
 * and attaches a recording PluginController, so every call the client passes on lands as a string
 * in seen, in order. Tests either call the client's eventCallback and stateCallback directly or
 * bind it to an ObreViaHost through Robolectric's bind-service shadow. They then compare seen, the
 * connection state and the host's subscriptions.
 */
package obrevia.sdk;

import static com.samsung.android.gamesightplugin.PluginTestSupport.reset;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.DeadObjectException;
import android.os.IBinder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.notification.NotificationUtil;
import app.pelberel.FloatingSettings;
import app.pelberel.FloatingSettingsUtil;
import obrevia.host.HostSession;
import obrevia.host.ObreViaHost;

/** Job 12: the ObreVia client. */
@RunWith(RobolectricTestRunner.class)
public class ObreViaHelperTest {
    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * The assertions compare this list with List.of, so both the order and any extra entries
     * matter.
     */
    public final List<String> seen = new ArrayList<>();
    public ObreViaHelper helper;

    /** Records what the client hands on to the plug-in. */
    public final PluginController controller = new PluginController() {
        public void onEvent(int eventCode, String extraData) { seen.add("event " + eventCode + " " + extraData); }
        public void start(String extraData, boolean checkEnabledState) { seen.add("start " + extraData); }
        public void stop() { seen.add("stop"); }
        public void disable() { seen.add("disable"); }
        public void enable() { seen.add("enable"); }
        public void pause() { seen.add("pause"); }
        public void resume() { seen.add("resume"); }
    };

    @Before
    public void setUp() {
        // reset() nulls ObreViaHelper.instance, so the helper taken next is not the one an earlier
        // test left connected.
        reset();
        helper = ObreViaHelper.getInstance(app);
        helper.setPluginController(controller);
    }

    @Test
    public void withoutAServiceEveryRequestSaysNoConnection() {
        // connect() was never called, so every request must return a null or false value with the
        // message "No Connection found".
        Result<String> data = helper.requestData("gameplugins_get_notifications", null);
        assertNull(data.value);
        assertEquals("No Connection found", data.message);
        for (Result<Boolean> result : List.of(helper.sendPluginMessage("{}"), helper.sendCommand(13), helper.sendPluginRequest("x", 0))) {
            assertFalse(result.value);
            assertEquals("No Connection found", result.message);
        }
        // The notification and floating-settings utilities built on the helper must also return
        // null when there is no connection.
        assertNull(NotificationUtil.getNotifications(helper));
        assertNull(FloatingSettingsUtil.getStatus(helper, new FloatingSettings(1, null)));
    }

    @Test
    public void code10GoesToTheEventListenerAndTheRestToTheController() {
        // Before a listener is set, code 10 reaches the controller as "event 10 a". Once a
        // listener is set, code 10 goes only to the listener, and other codes such as 13 still
        // reach the controller.
        helper.eventCallback.onEvent(10, "a");
        helper.eventListener = data -> seen.add("listener " + data);
        helper.eventCallback.onEvent(10, "b");
        helper.eventCallback.onEvent(13, "c");
        ObreViaHost host = new ObreViaHost(app);
        helper.service = host;
        // Subscribing registers the callback in host.subscribers under key 10. The stop that
        // follows must remove that key and clear eventListener, as well as pass stop to the
        // controller.
        host.subscribe(helper.eventCallback, "{\"eventType\":10}");
        helper.stateCallback.stop();
        assertFalse(host.subscribers.containsKey(10));
        assertNull(helper.eventListener);
        assertEquals(List.of("event 10 a", "listener b", "event 13 c", "stop"), seen);
    }

    @Test
    public void connectsAndReconnectsOnADeadBinder() {
        ObreViaHost host = new ObreViaHost(app);
        // The intent must match the helper's bind request in both action and package, so that the
        // shadow hands back this host as the service binder.
        Intent bind = new Intent("com.samsung.android.game.obrevia.OBREVIA_SERVICE").setPackage(HostSession.OBREVIA);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(HostSession.OBREVIA, "Host"), host);
        List<String> states = new ArrayList<>();
        helper.connect(new ConnectionListener() {
            public void onError(String errorMessage) { states.add("error"); }
            public void onDisconnected() { states.add("disconnected"); }
            public void onConnected() { states.add("connected"); }
        });
        // The service connection is delivered on the main looper, so isConnected() is true only
        // after the looper is idled.
        ShadowLooper.idleMainLooper();
        assertTrue(helper.isConnected());
        Result<String> failed = new Result<>(null);
        // A DeadObjectException must copy its message into the result, unbind the old connection
        // and bind again.
        helper.handleRemoteException(new DeadObjectException("host gone"), failed);
        assertEquals("host gone", failed.message);
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        ShadowLooper.idleMainLooper();
        assertTrue(helper.isConnected());
        // Both the first bind and the rebind report onConnected, so "connected" appears twice.
        assertEquals(2, Collections.frequency(states, "connected"));
    }

    @Test
    public void theHostsDeathStopsThePlugin() throws Exception {
        helper.service = new ObreViaHost(app);
        DyingBinder hostBinder = new DyingBinder();
        // registerProcessDeath is expected to link a death recipient to the given binder, which
        // DyingBinder keeps so the test can fire it.
        helper.stateCallback.registerProcessDeath(hostBinder);
        // Firing the death must clear the client's service, unlink the recipient and pass exactly
        // one stop to the controller.
        hostBinder.recipient.binderDied();
        assertNull(helper.service);
        assertNull(hostBinder.recipient);
        assertEquals(List.of("stop"), seen);
    }

    /** A host binder whose death the test announces. */
    public static class DyingBinder extends Binder {
        /**
         * Set by linkToDeath and cleared by unlinkToDeath, so a null value after the death shows
         * that the client unlinked.
         */
        public IBinder.DeathRecipient recipient;

        @Override
        public void linkToDeath(IBinder.DeathRecipient deathRecipient, int flags) {
            recipient = deathRecipient;
        }

        @Override
        public boolean unlinkToDeath(IBinder.DeathRecipient deathRecipient, int flags) {
            recipient = null;
            // Reports success, as if the link had existed.
            return true;
        }
    }
}
