/*
 * Answers each sendRequest key from in-memory maps as a JSON string: a repeated notification
 * string id keeps its earlier int id, unknown keys answer successful false, and malformed JSON
 * gives null. subscribe keeps one listener per eventType, replacing any earlier one, and
 * registerListener removes the entry for that type whatever listener is passed. deliver calls the
 * listener directly on the calling thread.
 */
package obrevia.host;

import android.content.Context;
import android.provider.Settings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import app.obrevia.ipc.ConnectionListener;
import app.obrevia.ipc.EventListener;
import app.obrevia.ipc.GameService;

/**
 * Stand-in for the ObreVia game host's GameService binder, which can't be had here. It keeps what
 * the plug-in sends (floating buttons, notifications, enabled state, settings, event
 * subscriptions) and answers each request from that.
 */
public class ObreViaHost extends GameService.GameServiceStub {
    public final Context context;
    public final Map<Integer, EventListener> subscribers = new HashMap<>();
    public final Map<String, JSONObject> notifications = new LinkedHashMap<>();
    public final Map<String, Integer> settings = new HashMap<>();
    public JSONObject floatingSettings;
    public Boolean pluginEnabled;
    public int nextNotificationId = 1;

    public ObreViaHost(Context context) {
        this.context = context;
        attachInterface(this, "com.samsung.obrevia.IObreViaService");
    }

    @Override
    public android.os.IBinder asBinder() {
        return this;
    }

    @Override
    public String sendRequest(String key, String value) {
        try {
            JSONObject answer = new JSONObject();
            switch (key) {
                case "gameplugins_update_floating_settings":
                    floatingSettings = new JSONObject(value);
                    answer.put("gameplugins_version", 1);
                    answer.put("android.permission.SYSTEM_ALERT_WINDOW", Settings.canDrawOverlays(context));
                    answer.put("main_icon_res_id", floatingSettings.optInt("main_icon_res_id"));
                    answer.put("buttons", floatingSettings.optJSONArray("buttons"));
                    break;
                case "gameplugins_show_notification": {
                    JSONObject request = new JSONObject(value);
                    String id = request.optString("gameplugins_string_id");
                    JSONObject old = notifications.get(id);
                    request.put("gameplugins_int_id", old != null ? old.getInt("gameplugins_int_id") : nextNotificationId++);
                    notifications.put(id, request);
                    answer.put("gameplugins_int_id", request.getInt("gameplugins_int_id"));
                    answer.put("gameplugins_string_id", id);
                    answer.put("successful", true);
                    break;
                }
                case "gameplugins_cancel_notification":
                    answer.put("successful", notifications.remove(new JSONObject(value).optString("gameplugins_string_id")) != null);
                    break;
                case "gameplugins_get_notifications": {
                    JSONArray active = new JSONArray();
                    for (JSONObject shown : notifications.values()) {
                        active.put(new JSONObject().put("gameplugins_int_id", shown.getInt("gameplugins_int_id"))
                                .put("gameplugins_string_id", shown.getString("gameplugins_string_id"))
                                .put("successful", true));
                    }
                    answer.put("gameplugins_version", 1);
                    answer.put("gameplugins_active_notifications", active);
                    break;
                }
                case "gameplugins_change_plugin_state":
                    pluginEnabled = new JSONObject(value).getBoolean("enabled_state");
                    answer.put("successful", true);
                    break;
                case "perf_data_register":
                    answer.put("successful", true);
                    break;
                default:
                    answer.put("successful", false);
            }
            return answer.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /** Starts delivering the event type named in the JSON key to the listener. */
    @Override
    public void subscribe(EventListener listener, String key) {
        try {
            subscribers.put(new JSONObject(key).getInt("eventType"), listener);
        } catch (JSONException e) {
            throw new IllegalArgumentException(key, e);
        }
    }

    /** Stops delivering the event type. */
    @Override
    public void registerListener(EventListener listener, int eventType) {
        subscribers.remove(eventType);
    }

    @Override
    public void setSetting(String key, int setting) {
        settings.put(key, setting);
    }

    @Override
    public void registerConnectionListener(ConnectionListener listener) throws android.os.RemoteException {
        listener.onConnectionChanged(true);
    }

    /** Sends an event to the plug-in when it subscribed to its type; returns whether it did. */
    public boolean deliver(int eventType, String json) {
        EventListener listener = subscribers.get(eventType);
        if (listener != null) {
            listener.onEvent(eventType, json);
        }
        return listener != null;
    }
}
