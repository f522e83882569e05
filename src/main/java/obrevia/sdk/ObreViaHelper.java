/*
 * Connects an Android app to a remote host service over Binder and relays traffic both ways.
 * Outgoing calls (requests, subscriptions, settings, listener registration) go through the cached
 * GameService proxy in service. Incoming lifecycle calls arrive on stateCallback and events on
 * eventCallback, and both are forwarded to the PluginController installed by setPluginController.
 * connect binds the host, and once the host reports connected it registers performance data and
 * notifies every ConnectionListener; disconnect unbinds. The service field is shared state:
 * stateCallback's forwarding methods other than stop overwrite it with the proxy they receive,
 * while binder death and disconnect clear it.
 */
package obrevia.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.util.Log;

import app.obrevia.ipc.GameService;
import app.obrevia.ipc.PluginService;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.function.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

public class ObreViaHelper {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed helper
     * to other threads.
     */
    public static volatile ObreViaHelper instance;
    public ServiceConnection serviceConnection;
    public PluginController pluginController = null;
    public final String appPackage;
    public final String logTag;
    public GameService service = null;
    public Context context;
    public EventListener eventListener = null;
    /**
     * Copy-on-write lets the notify methods iterate while connect adds listeners, and as a set it
     * ignores a listener registered twice.
     */
    public Set<ConnectionListener> connectionListeners = new CopyOnWriteArraySet<>();
    /**
     * Handed to the host by subscribe and registerListener so the host can call onEvent on it.
     */
    public app.obrevia.ipc.EventListener eventCallback = new app.obrevia.ipc.EventListener.EventListenerStub() {
        @Override
        public void onEvent(int eventCode, String extraData) {
            Log.d("ObreViaSdkHelper", "onEvent: type " + eventCode + ", data " + extraData);
            try {
                // Code 10 reaches the EventListener only while one is set; otherwise every code,
                // 10 included, goes to the controller. For example, code 10 with eventListener
                // null calls pluginController.onEvent(10, data).
                if (eventCode == 10 && ObreViaHelper.this.eventListener != null) {
                    ObreViaHelper.this.eventListener.onData(extraData);
                } else {
                    ObreViaHelper.this.pluginController.onEvent(eventCode, extraData);
                }
            } catch (Exception e) {
                Log.e("ObreViaSdkHelper", e.getMessage() + " in onDataChange() or onEvent() of " + ObreViaHelper.this.context.getPackageName());
            }
        }
    };
    /**
     * Exposed through getStateCallbackBinder so the host can drive the plugin's lifecycle; each
     * forwarding method catches the controller's exceptions and only logs them.
     */
    public final PluginService.PluginServiceStub stateCallback = new PluginService.PluginServiceStub() {

        @Override
        public void disable(GameService callback) {
            Log.i("ObreViaSdkHelper", "disable ");
            // The proxy is stored before forwarding, so helper methods the controller calls during
            // disable already see the latest proxy.
            ObreViaHelper.this.service = callback;
            try {
                ObreViaHelper.this.pluginController.disable();
            } catch (Exception e) {
                Log.e("ObreViaSdkHelper", e.getMessage() + " in onDisable() of " + ObreViaHelper.this.context.getPackageName(), e);
            }
        }

        @Override
        public void start(String extraData, GameService callback) {
            Log.d("ObreViaSdkHelper", "start() plugin service");
            // Handles only hosts below the version threshold, always with checkEnabledState false.
            // Newer hosts start through startWithCreateFlag instead.
            if (!isVersionSupported()) {
                startPlugin(extraData, callback, false);
            }
        }

        @Override
        public void resume(GameService callback) {
            Log.i("ObreViaSdkHelper", "resume ");
            ObreViaHelper.this.service = callback;
            try {
                ObreViaHelper.this.pluginController.resume();
            } catch (Exception e) {
                Log.e("ObreViaSdkHelper", e.getMessage() + " in onResume() of " + ObreViaHelper.this.context.getPackageName(), e);
            }
        }

        @Override
        public void pause(GameService callback) {
            Log.i("ObreViaSdkHelper", "pause ");
            ObreViaHelper.this.service = callback;
            try {
                ObreViaHelper.this.pluginController.pause();
            } catch (Exception e) {
                Log.e("ObreViaSdkHelper", e.getMessage() + " in onPause() of " + ObreViaHelper.this.context.getPackageName(), e);
            }
        }

        @Override
        public void registerProcessDeath(IBinder binder) throws RemoteException {
            // Ties a death recipient to the host's binder; if that process dies, the service field
            // is cleared and stop runs as if the host had stopped the plugin.
            binder.linkToDeath(new IBinder.DeathRecipient() {
                @Override
                public void binderDied() {
                    Log.d("ObreViaSdkHelper", "obrevia service stopped unexpectedly");
                    ObreViaHelper.this.service = null;
                    try {
                        // The service field was just cleared, so a sendCommand(10) inside stop
                        // returns "No Connection found" without a remote call, while the event
                        // listener is still dropped.
                        ObreViaHelper.this.stateCallback.stop();
                    } catch (Exception e) {
                        Log.d("ObreViaSdkHelper", "registerProcessDeath binderDied " + e);
                    }
                    // Unlinks itself after firing once, so a later registerProcessDeath call links
                    // a fresh recipient.
                    binder.unlinkToDeath(this, 0);
                }
            }, 0);
        }

        @Override
        public void enable(GameService callback) {
            Log.i("ObreViaSdkHelper", "enable ");
            ObreViaHelper.this.service = callback;
            try {
                ObreViaHelper.this.pluginController.enable();
            } catch (Exception e) {
                Log.e("ObreViaSdkHelper", e.getMessage() + " in onEnable() of " + ObreViaHelper.this.context.getPackageName(), e);
            }
        }

        @Override
        public void startWithCreateFlag(String extraData, GameService callback, boolean checkEnabledState) {
            Log.d("ObreViaSdkHelper", "startWithCreateFlag() plugin service");
            // This is the opposite check to the one in start(), so for any host version only one
            // of the two entry points reaches startPlugin.
            if (isVersionSupported()) {
                startPlugin(extraData, callback, checkEnabledState);
            }
        }

        // The installed version is read on every call, so an updated host changes which start path
        // is honoured. A missing host or null context reads as 0, which is below the threshold, so
        // only start() forwards.
        public final boolean isVersionSupported() {
            return ObreViaUtil.getObreViaVersionCode(ObreViaHelper.this.context) >= 210200000L;
        }

        public final void startPlugin(String extraData, GameService callback, boolean checkEnabledState) {
            Log.d("ObreViaSdkHelper", "startPriv isCreate=" + checkEnabledState);
            ObreViaHelper.this.service = callback;
            try {
                ObreViaHelper.this.pluginController.start(extraData, checkEnabledState);
            } catch (Exception e) {
                Log.e("ObreViaSdkHelper", e.getMessage() + " in startWithCreateFlag() of " + ObreViaHelper.this.context.getPackageName(), e);
            }
        }

        @Override
        public void stop() {
            Log.i("ObreViaSdkHelper", "stop ");
            try {
                ObreViaHelper.this.pluginController.stop();
            } catch (Exception e) {
                Log.e("ObreViaSdkHelper", e.getMessage() + " in onStop() of " + ObreViaHelper.this.context.getPackageName(), e);
            }
            // With a listener set, the host gets registerListener for event 10 before the listener
            // is dropped. The field is cleared in every case, so later code-10 events go to the
            // controller.
            if (ObreViaHelper.this.eventListener != null) {
                ObreViaHelper.this.sendCommand(10);
            }
            ObreViaHelper.this.eventListener = null;
        }
    };

    /**
     * Double-checked locking: only the first caller's context is kept, and the context passed in
     * later calls is ignored.
     */
    public static ObreViaHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (ObreViaHelper.class) {
                if (instance == null) {
                    instance = new ObreViaHelper(context);
                }
            }
        }
        return instance;
    }

    public ObreViaHelper(Context context) {
        this.context = context;
        String pkg = context.getPackageName();
        // The fallback keeps appPackage non-empty; buildLogTag takes a modulo by its length, and a
        // zero length would throw ArithmeticException.
        this.appPackage = (pkg == null || pkg.isEmpty()) ? "com.plugin" : pkg;
        // This has to run after appPackage is assigned, because buildLogTag reads it.
        this.logTag = buildLogTag();
        Log.i("ObreViaSdkHelper", "ObreViaSdkHelper set logtag: " + this.logTag);
    }

    public final void notifyListenersConnected() {
        this.connectionListeners.forEach(new Consumer<ConnectionListener>() {
            public void accept(ConnectionListener connectionListener) {
                // connect never adds null, so this check only matters if the public set is filled
                // directly.
                if (connectionListener != null) {
                    connectionListener.onConnected();
                }
            }
        });
    }

    public final void notifyListenersDisconnected() {
        this.connectionListeners.forEach(new Consumer<ConnectionListener>() {
            public void accept(ConnectionListener connectionListener) {
                if (connectionListener != null) {
                    connectionListener.onDisconnected();
                }
            }
        });
    }

    public final void notifyListenersError(final String errorMessage) {
        this.connectionListeners.forEach(new Consumer<ConnectionListener>() {
            public void accept(ConnectionListener connectionListener) {
                if (connectionListener != null) {
                    connectionListener.onError(errorMessage);
                }
            }
        });
    }

    /**
     * Keeps the text after the last dot: "com.plugin" has its dot at 3, so (3+1) % 10 = 4, giving
     * "ObreViaSdk:plugin". With no dot, (-1+1) = 0 keeps the whole name. With a trailing dot, the
     * modulo wraps to 0 instead of yielding an empty suffix.
     */
    public final String buildLogTag() {
        return "ObreViaSdk:" + this.appPackage.substring((this.appPackage.lastIndexOf(".") + 1) % this.appPackage.length());
    }

    /**
     * Shared failure path for the request methods. The exception message goes into response
     * whenever one is given.
     */
    public final void handleRemoteException(RemoteException e, Result response) {
        Log.e("ObreViaSdkHelper", "handleRemoteException " + e);
        if (e == null) {
            Log.e("ObreViaSdkHelper", "handleRemoteException invalid exception " + e);
            return;
        }
        if (e instanceof DeadObjectException) {
            Log.d("ObreViaSdkHelper", "handleRemoteException - DeadObjectException, re-connect, " + e);
            // A DeadObjectException means the host process is gone. Disconnecting first releases
            // the old binding and clears the fields, then connect(null) binds anew without adding
            // a listener. Listeners already in the set hear about it when the host reports
            // connected again.
            disconnect();
            connect(null);
        }
        e.printStackTrace();
        if (response != null) {
            response.message = e.getMessage();
        }
    }

    /**
     * The path depends on the host version. Above 200000000 the helper sends a JSON request such
     * as {"enabled_state":true} through service, which must be non-null, and RemoteException
     * reaches the caller. Otherwise it starts an intent. startEvent is used only on the intent
     * path.
     */
    public boolean changePluginEnabledState(boolean enabled, @Deprecated int startEvent) throws RemoteException {
        Log.d("ObreViaSdkHelper", "changePluginEnabledState isEnabled=" + enabled + ", startEvent=" + startEvent);
        long versionCode = ObreViaUtil.getObreViaVersionCode(this.context);
        boolean success = false;
        if (versionCode > 200000000L) {
            try {
                JSONObject commandData = new JSONObject();
                commandData.put("enabled_state", enabled);
                JSONObject response = new JSONObject(this.service.sendRequest("gameplugins_change_plugin_state", commandData.toString()));
                // A missing "successful" key reads as false, and so does a JSONException, because
                // success keeps its initial value.
                success = response.optBoolean("successful");
            } catch (JSONException e) {
                Log.e("ObreViaSdkHelper", "changePluginEnabledState " + e);
            }
        } else {
            // Older versions take the state change through a service intent
            Intent intent = new Intent();
            intent.setAction("INTENT_CHANGE_PLUGIN_ENABLE_STATUS");
            intent.putExtra("startEvent", startEvent);
            intent.putExtra("enableStatus", enabled);
            intent.putExtra("pkgName", this.context.getPackageName());
            intent.setComponent(new ComponentName("com.samsung.android.game.obrevia", "com.samsung.android.game.obrevia.ObreViaService"));
            // A null resolve means the first component class is not present, so the alternative
            // class in the same package is used; that second name is not checked before starting.
            if (this.context.getPackageManager().resolveService(intent, 0) == null) {
                intent.setComponent(new ComponentName("com.samsung.android.game.obrevia", "com.samsung.android.game.obrevia.service.ObreViaService"));
            }
            this.context.startForegroundService(intent);
            // Here true only means the intent was handed to startForegroundService; the host gives
            // no answer on this path.
            success = true;
        }
        return success;
    }

    public void connect(ConnectionListener connectionListener) {
        if (connectionListener != null) {
            this.connectionListeners.add(connectionListener);
        }
        // When already connected, only the listener passed in gets onConnected right away, the
        // others are not notified again, and no second bind is made.
        if (isConnected()) {
            if (connectionListener != null) {
                connectionListener.onConnected();
            }
            return;
        }
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder service) {
                Log.i("ObreViaSdkHelper", "sdk: onServiceConnected");
                // The connection is recorded only once the host connects; disconnect unbinds only
                // after this is set.
                ObreViaHelper.this.serviceConnection = this;
                ObreViaHelper.this.service = GameService.GameServiceStub.asInterface(service);
                try {
                    // Listeners are notified from the host's connection-change callback, not from
                    // onServiceConnected. registerPerformanceData runs first, and a
                    // RemoteException it throws leaves onConnectionChanged before any listener
                    // hears onConnected.
                    ObreViaHelper.this.service.registerConnectionListener(new app.obrevia.ipc.ConnectionListener.ConnectionListenerStub() {
                        @Override
                        public void onConnectionChanged(boolean connected) throws RemoteException {
                            if (connected) {
                                ObreViaHelper.this.registerPerformanceData();
                                ObreViaHelper.this.notifyListenersConnected();
                                return;
                            }
                            ObreViaHelper.this.notifyListenersDisconnected();
                        }
                    });
                } catch (DeadObjectException e) {
                    Log.e("ObreViaSdkHelper", "connect: " + e);
                    ObreViaHelper.this.service = null;
                    ObreViaHelper.this.notifyListenersDisconnected();
                } catch (RemoteException e2) {
                    Log.e("ObreViaSdkHelper", "connect: " + e2);
                    ObreViaHelper.this.notifyListenersDisconnected();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                Log.i("ObreViaSdkHelper", "sdk: onServiceDisconnected");
                // The binding stays until disconnect unbinds it, so the connection is kept.
                ObreViaHelper.this.service = null;
                ObreViaHelper.this.notifyListenersDisconnected();
            }
        };
        try {
            Intent intent = new Intent("com.samsung.android.game.obrevia.OBREVIA_SERVICE");
            intent.setPackage("com.samsung.android.game.obrevia");
            // The explicit package makes the service intent explicit, which Android requires for
            // binding. BIND_AUTO_CREATE creates the host service if it is not running. A
            // SecurityException from binding reaches listeners as onError.
            this.context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            Log.e("ObreViaSdkHelper", "exception: ", e);
            notifyListenersError(e.toString());
        }
    }

    /**
     * Listeners are not notified here; Android does not call onServiceDisconnected for an explicit
     * unbind.
     */
    public void disconnect() {
        ServiceConnection connection = this.serviceConnection;
        if (connection != null) {
            try {
                // An unbind failure, such as a connection that is no longer registered, is only
                // logged, and both fields are still cleared.
                this.context.unbindService(connection);
            } catch (Exception e) {
                Log.e("ObreViaSdkHelper", "exception: ", e);
            }
            this.service = null;
            this.serviceConnection = null;
        }
    }

    public IBinder getStateCallbackBinder() {
        return this.stateCallback;
    }

    public boolean isConnected() {
        IInterface currentService = this.service;
        // pingBinder fails once the host process is dead, so a stale proxy counts as disconnected
        // even before binderDied clears the field.
        return currentService != null && currentService.asBinder().pingBinder();
    }

    public Result<String> requestData(String messageType, String messageData) {
        Result<String> response = new Result(null);
        // The field is read once into a local so that a concurrent clear cannot null it between
        // the check and the call. On failure value stays null and message explains why.
        GameService currentService = this.service;
        if (currentService == null) {
            response.message = "No Connection found";
            return response;
        } else {
            try {
                response.value = currentService.sendRequest(messageType, messageData);
            } catch (RemoteException e) {
                handleRemoteException(e, response);
            }
            return response;
        }
    }

    /**
     * Subscribes eventCallback to the given action. value becomes true only when the remote call
     * returns without a RemoteException.
     */
    public Result<Boolean> sendPluginMessage(String action) {
        Result<Boolean> response = new Result(Boolean.valueOf(false));
        GameService currentService = this.service;
        if (currentService == null) {
            response.message = "No Connection found";
            return response;
        }
        try {
            currentService.subscribe(this.eventCallback, action);
            response.value = Boolean.valueOf(true);
        } catch (RemoteException e) {
            handleRemoteException(e, response);
        }
        return response;
    }

    /**
     * Forwards one setting value for a plugin id. The result and failure handling follow the same
     * pattern as sendPluginMessage.
     */
    public Result<Boolean> sendPluginRequest(String pluginId, int setting) {
        Result<Boolean> response = new Result(Boolean.valueOf(false));
        GameService currentService = this.service;
        if (currentService == null) {
            response.message = "No Connection found";
            return response;
        }
        try {
            currentService.setSetting(pluginId, setting);
            response.value = Boolean.valueOf(true);
        } catch (RemoteException e) {
            handleRemoteException(e, response);
        }
        return response;
    }

    /**
     * Registers eventCallback with the host for one event code; stop uses this with code 10.
     */
    public Result<Boolean> sendCommand(int event) {
        Result<Boolean> response = new Result(Boolean.valueOf(false));
        GameService currentService = this.service;
        if (currentService == null) {
            response.message = "No Connection found";
            return response;
        }
        try {
            currentService.registerListener(this.eventCallback, event);
            response.value = Boolean.valueOf(true);
        } catch (RemoteException e) {
            handleRemoteException(e, response);
        }
        return response;
    }

    /**
     * Replaces any earlier controller; all stateCallback and eventCallback forwarding goes to
     * whichever one is set when the call arrives.
     */
    public void setPluginController(PluginController pluginController) {
        Log.d("ObreViaSdkHelper", "registerListener");
        this.pluginController = pluginController;
    }

    /**
     * Requires a non-null service; it is called from onConnectionChanged after onServiceConnected
     * has set one. The result is the reply's "successful" field, and an unparsable reply gives
     * false.
     */
    public boolean registerPerformanceData() throws RemoteException {
        String data = this.service.sendRequest("perf_data_register", null);
        boolean success;
        try {
            success = new JSONObject(data).optBoolean("successful");
        } catch (JSONException e) {
            Log.e("ObreViaSdkHelper", "registerPerformanceData " + e);
            e.printStackTrace();
            success = false;
        }
        Log.d("ObreViaSdkHelper", "registerPerformanceData success=" + success);
        return success;
    }
}
