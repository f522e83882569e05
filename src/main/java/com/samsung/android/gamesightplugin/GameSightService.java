/*
 * Runs the aim-sight plugin as a bound service that ObreVia drives through the PluginController
 * callbacks, and every callback that acts first checks that the binder caller is the ObreVia
 * package. start records the game package, restores that game's saved sight state from
 * SightDbHelper and registers the floating settings buttons. onEvent then turns button clicks into
 * a sight toggle or opening the settings window. Whether the sight shows is held in sightShowing
 * and saved per game as shown 0 for visible and 1 for hidden. Every overlay change is posted as a
 * numbered message to handler, which calls AimViewManager and MainWindowManager in queue order.
 */
package com.samsung.android.gamesightplugin;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

import obrevia.sdk.ObreViaHelper;
import obrevia.sdk.PluginController;
import obrevia.sdk.Result;
import app.pelberel.FloatingSettings;
import app.pelberel.FloatingSettingsButton;
import app.pelberel.FloatingSettingsEvent;
import app.pelberel.FloatingSettingsUtil;
import app.notification.NotificationUtil;
import app.notification.response.NotificationStatusResponse;
import app.sight.SightBean;
import app.notification2.NotificationController;
import app.notification2.OverlayController;
import app.aim.overlay.AimViewManager;
import app.aim.overlay.MainWindowManager;
import sight.storage.SightDbHelper;
import app.util.ModeFlag;
import app.util.StateFlag;

import com.samsung.android.app.SemMultiWindowManager;
import com.samsung.android.gamesightplugin.dialog.DiaogActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * ObreVia drives this plugin service through PluginController callbacks. All overlay work goes
 * through the handler below.
 */
public class GameSightService extends Service {
    /**
     * The ObreViaHelper instance obtained in onCreate, used for plugin requests, floating-settings
     * registration, notification status and the binder that onBind returns.
     */
    public ObreViaHelper labClient;
    public Context context;
    public WindowManager windowManager;
    public String gamePackage;
    /**
     * True while the aim overlay should be visible. It is saved per game as shown 0 (visible) or 1
     * (hidden), and it picks the icon of the on/off button.
     */
    public boolean sightShowing = false;
    /**
     * Set whenever the sight is shown or hidden, so the next onEvent refreshes the floating
     * buttons once and then clears it.
     */
    public boolean needUpdateFloatingSettings;
    public SightDbHelper sightStorage;
    /**
     * Null until initNotification receives a status response from ObreVia.
     */
    public OverlayController notification;
    /**
     * Created without an explicit Looper, so it binds to the thread that constructs the service,
     * which the platform does on the main thread. Overlay calls therefore run there, one message
     * at a time.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Messages are handled in the order they were posted. That is why the 33 from
            // sendSightMessages runs before its 55, 66, 77 and offset messages, which act only
            // while the aim view is showing.
            switch (msg.what) {
                // show the aim view
                case 33: {
                    Log.d("GameSightService", "handleMessage called, msg.what= AIM_VIEW_ON");
                    needUpdateFloatingSettings = true;
                    // A raised ModeFlag inverts sightShowing once and is then cleared, whichever
                    // of 33 or 44 handles it first.
                    if (ModeFlag.getFlag()) {
                        sightShowing = !sightShowing;
                        ModeFlag.setFlag(false);
                    }
                    // Already showing: stop here so the view is not initialized and shown a second
                    // time.
                    if (AimViewManager.getInstance(context).isShowing()) {
                        break;
                    }
                    AimViewManager.getInstance(context).initialize(windowManager, handler);
                    AimViewManager.getInstance(context).showOverlay();
                    break;
                }
                // hide the aim view
                case 44: {
                    Log.d("GameSightService", "handleMessage called, msg.what= AIM_VIEW_OFF");
                    needUpdateFloatingSettings = true;
                    if (ModeFlag.getFlag()) {
                        sightShowing = !sightShowing;
                        ModeFlag.setFlag(false);
                    }
                    // Nothing to hide when the view is not showing.
                    if (!AimViewManager.getInstance(context).isShowing()) {
                        break;
                    }
                    AimViewManager.getInstance(context).hideOverlay();
                    break;
                }

                // sight color
                case 55: {
                    // Styling messages are dropped while the view is hidden; sendSightMessages
                    // posts them only after a 33.
                    if (AimViewManager.getInstance(context).isShowing()) {
                        AimViewManager.getInstance(context).setColor(msg.arg1);
                    }
                    break;
                }
                // sight type
                case 66: {
                    if (AimViewManager.getInstance(context).isShowing()) {
                        AimViewManager.getInstance(context).setType(msg.arg1);
                    }
                    break;
                }
                // sight size
                case 77: {
                    if (AimViewManager.getInstance(context).isShowing()) {
                        AimViewManager.getInstance(context).setSize(msg.arg1);
                    }
                    break;
                }
                // default offset
                case 99: {
                    if (AimViewManager.getInstance(context).isShowing()) {
                        AimViewManager.getInstance(context).updateLayout();
                    }
                    break;
                }
                // custom offset
                case 88: {
                    if (AimViewManager.getInstance(context).isShowing()) {
                        AimViewManager.getInstance(context).updateLayoutWithNewParams();
                    }
                    break;
                }
                // open the settings window
                case 22: {
                    // Prevents a second settings window from opening on repeated clicks.
                    if (MainWindowManager.getInstance(context).isOverlayShown()) {
                        Log.d("GameSightService", "MainWindowManager is already on show state");
                        break;
                    }
                    MainWindowManager.getInstance(context).initOverlay(windowManager, handler);
                    MainWindowManager.getInstance(context).showOverlay();
                    break;
                }
                // restore the saved sight status
                case 100: {
                    // Posted from resume. The overlay that pause hid is rebuilt only when the
                    // sight was on, and initSightStatus needs the gamePackage that start sets.
                    if (isSightEnabled()) {
                        initSightStatus();
                    }
                    break;
                }
                case 101: {
                    notification.onEdit();
                    break;
                }
            }
        }
    };

    /**
     * ObreVia lifecycle callbacks. Each first checks the binder caller, so only the ObreVia
     * package can drive the service.
     */
    public PluginController lifecycleListener = new PluginController() {

        @Override
        public void resume() {
            Log.d("GameSightService", "onResume");
            if (!checkCallerPackage()) {
                return;
            }
            requestSightStatusInit();
        }

        @Override
        public void onEvent(int request, String extra) {
            Log.d("GameSightService", "onEvent: " + request + ",String response : " + extra);
            if (!checkCallerPackage()) {
                return;
            }
            // Read again on every event, so a permission granted since onCreate is seen.
            StateFlag.setFlag(Settings.canDrawOverlays(context));
            initNotification();
            // A button refresh left pending by a show or hide is applied here, so the icons catch
            // up on the next event from ObreVia.
            if (needUpdateFloatingSettings) {
                Log.d("GameSightService", "mNeedUpdateFloatingSetting is true");
                updateFloatingSettingsButtons();
                needUpdateFloatingSettings = false;
            }
            // floating settings events
            int floatingEventType = 17;
            // 17 is the same event type that registerFloatingSettingsButtonClickEvent subscribes
            // to and that unregister sends as its command.
            if (request == floatingEventType) {
                FloatingSettingsEvent clickEvent = FloatingSettingsUtil.parseEvent(extra);
                Log.d("GameSightService", "onEvent, FloatingSettingsEvent: " + clickEvent);
                // only click events are handled
                if (clickEvent == null || clickEvent.floatingEventType != 2) {
                    return;
                }
                Log.d("GameSightService", "FLOATING_SETTING_EVENTS click: " + clickEvent.eventIdStr);
                // These ids match the two buttons built in updateFloatingSettingsButtons.
                if ("game_sight_button_setting_click".equals(clickEvent.eventIdStr)) {
                    // Both buttons do nothing in split screen, where initSightStatus also refuses
                    // to show the sight.
                    if (isSplitScreenActive()) {
                        return;
                    }
                    // StateFlag was set from Settings.canDrawOverlays above.
                    if (!StateFlag.getFlag()) {
                        showOverlayPermissionRequest();
                        return;
                    } else {
                        handler.sendEmptyMessage(22);
                        return;
                    }
                }
                // Any other click id ends here.
                if (!"game_sight_button_onoff_click".equals(clickEvent.eventIdStr)) {
                    return;
                }
                if (isSplitScreenActive()) {
                    return;
                }
                if (!StateFlag.getFlag()) {
                    showOverlayPermissionRequest();
                    return;
                } else {
                    toggleSightState();
                    return;
                }
            }
            // notification events
            // The controller stays null while ObreVia gives no notification status.
            if (13 != request || notification == null) {
                return;
            }
            // A null intent is passed, so only the extra string carries the notification event.
            notification.handleIntent(null, extra);
        }

        @Override
        public void stop() {
            Log.d("GameSightService", "onStop");
            if (!checkCallerPackage()) {
                return;
            }
            // The remaining cleanup still runs after stopSelf, because that call does not end this
            // method.
            MainWindowManager.getInstance(context).hideOverlay();
            AimViewManager.getInstance(context).hideOverlay();
            GameSightService.this.stopSelf();
            unregisterFloatingSettingsButtonClickEvent();
            if (notification != null) {
                notification.onHide();
            }

        }

        @Override
        public void pause() {
            Log.d("GameSightService", "onPause");
            if (!checkCallerPackage()) {
                return;
            }
            // Pause only hides the overlays and keeps sightShowing and the stored state, so resume
            // can restore them through message 100.
            MainWindowManager.getInstance(context).hideOverlay();
            AimViewManager.getInstance(context).hideOverlay();
        }

        @Override
        public void start(String packageName, boolean z) {
            Log.d("GameSightService", "onStart");
            if (!checkCallerPackage()) {
                return;
            }
            // Must be set before initSightStatus, which derives the storage key from gamePackage.
            gamePackage = packageName;
            Log.d("GameSightService", "GamePkg : " + gamePackage);
            initSightStatus();
            registerFloatingSettingsButtonClickEvent();
            updateFloatingSettingsButtons();
        }

        @Override
        public void enable() {
            Log.d("GameSightService", "onEnable");
            if (!checkCallerPackage()) {
                return;
            }
            // Sends request 0 for this package to ObreVia and logs whether result.value came back
            // true.
            Result result = labClient.sendPluginRequest(getPackageName(), 0);
            String detail = "";
            if (!((boolean) result.value)) {
                detail = "result false" + result.message;
            } else {
                detail = "result success";
            }
            Log.d("GameSightService", detail);
        }

        @Override
        public void disable() {
            Log.d("GameSightService", "onDisable");
            checkCallerPackage();
        }
    };

    /**
     * Opens DiaogActivity; starting an activity from a service context requires the new-task flag.
     */
    public void showOverlayPermissionRequest() {
        Log.i("GameSightService", "showOverlayPermissionRequest");
        Intent intent = new Intent();
        intent.setClass(this, DiaogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Opens the system overlay-permission screen for this package, named through the package: URI.
     */
    public void showOverlayPermissionSetting() {
        Log.i("GameSightService", "showOverlayPermissionSetting, " + getPackageName());
        Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION",
                Uri.parse("package:" + getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Subscribes to floating-settings events by sending a JSON object with eventType 17; any
     * exception from building or sending it is logged and swallowed.
     */
    public final void registerFloatingSettingsButtonClickEvent() {
        Log.i("GameSightService", "registerFloatingSettingsButtonClickEvent");
        try {
            JSONObject jsonString = new JSONObject();
            jsonString.put("eventType", 17);
            labClient.sendPluginMessage(jsonString.toString());
        } catch (Exception e) {
            Log.e("GameSightService", "registerFloatingSettingsButtonClickEvent,exception: " + e.toString());
        }
    }

    /**
     * Sends command 17 to drop the subscription; exceptions are only logged.
     */
    public final void unregisterFloatingSettingsButtonClickEvent() {
        Log.i("GameSightService", "unregisterFloatingSettingsButtonClickEvent");
        try {
            labClient.sendCommand(17);
            Log.d("GameSightService", "unRegisterEvent=" + 17);
        } catch (Exception e) {
            Log.e("GameSightService", "unregisterFloatingSettingsButtonClickEvent,Exception: " + e.toString());
        }
    }

    /**
     * Rebuilds the whole two-button set on every call. The on/off icon follows sightShowing, so
     * true gives sight_icon_hide.
     */
    public final void updateFloatingSettingsButtons() {
        Log.i("GameSightService", "updateFloatingSettingsButtons");
        // No controller yet after a start in split screen or without a notification status.
        if (notification != null) {
            notification.onEdit();
        }
        List<FloatingSettingsButton> buttonList = new ArrayList<>();
        buttonList.add(FloatingSettingsButton.newButton("game_sight_button_setting_click", R.drawable.gameplugins_edit_setting));
        buttonList.add(FloatingSettingsButton.newButton("game_sight_button_onoff_click", sightShowing ? R.drawable.sight_icon_hide : R.drawable.sight_icon_show));
        FloatingSettings globalFloatingStatus = new FloatingSettings(R.mipmap.sight_main, buttonList);
        // The built settings are passed, together with labClient, to FloatingSettingsUtil.
        FloatingSettingsUtil.getStatus(labClient, globalFloatingStatus);
        Log.i("GameSightService", "updateFloatingSettingsButtons " + globalFloatingStatus);
    }

    /**
     * Posts show or hide first, then, only when showing, the color, type, size and offset steps
     * taken from the bean. sightBean is read only when sightShowing is true.
     */
    public final void sendSightMessages(SightBean sightBean) {
        if (sightShowing) {
            handler.sendEmptyMessage(33);
        } else {
            handler.sendEmptyMessage(44);
        }
        if (sightShowing) {
            Message color = new Message();
            color.what = 55;
            color.arg1 = sightBean.getColor();
            handler.sendMessage(color);

            Message type = new Message();
            type.what = 66;
            type.arg1 = sightBean.getType();
            handler.sendMessage(type);

            Message size = new Message();
            size.what = 77;
            size.arg1 = sightBean.getSize();
            handler.sendMessage(size);

            Message offset = new Message();
            // Offset status 1 selects the custom offset (88); any other value selects the default
            // layout (99).
            offset.what = sightBean.getOffSetStatus() == 1 ? 88 : 99;
            handler.sendMessage(offset);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binders get ObreVia's callback binder, so labClient must already exist; the platform
        // runs onCreate before onBind.
        return labClient.getStateCallbackBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("GameSightService", "onCreate");
        // The handler and callbacks pass this context to the overlay managers.
        this.context = this;
        // Caches overlay permission at creation. onEvent reads it again before using it.
        StateFlag.setFlag(Settings.canDrawOverlays(this));
        // labClient must exist before the controller is registered and before onBind returns its
        // binder.
        this.labClient = ObreViaHelper.getInstance(getApplicationContext());
        this.labClient.setPluginController(lifecycleListener);
        this.windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        this.sightStorage = new SightDbHelper(this.context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("GameSightService", "onDestroy");
        // Hides both overlays so no window outlives the service.
        MainWindowManager.getInstance(context).hideOverlay();
        AimViewManager.getInstance(context).hideOverlay();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("GameSightService", "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    public void showSetting() {
        Log.d("GameSightService", "showSetting called");
        handler.sendEmptyMessage(22);
    }

    /**
     * Maps the binder's calling uid to a package name. Outside an incoming binder call, the
     * calling uid is this app's own, so the check fails.
     */
    public final boolean checkCallerPackage() {
        PackageManager packageManager = this.context.getPackageManager();
        String resPkg = packageManager.getNameForUid(Binder.getCallingUid());
        Log.d("GameSightService", "checkCallerPkg, resPkg--: " + resPkg);
        return "com.samsung.android.game.obrevia".equals(resPkg);
    }

    /**
     * Mode 0 counts as full screen; any other value blocks both sight display and the floating
     * buttons' actions.
     */
    public final boolean isSplitScreenActive() {
        int mode = new SemMultiWindowManager().getMode();
        Log.i("GameSightService", "checkSplitScreen, getMode = " + mode);
        return mode != 0;
    }

    public boolean isSightEnabled() {
        return this.sightShowing;
    }

    /**
     * Loads the saved state under gamePackage with its dots removed, so com.example.game becomes
     * comexamplegame, the same key that toggleSightState and setSightVisible use. If the lookup
     * throws, a fresh default row is inserted.
     */
    public final void initSightStatus() {
        if (isSplitScreenActive()) {
            return;
        }
        MainWindowManager.getInstance(context).setPackageName(gamePackage.replace(".", ""));
        SightBean sightBean = null;
        try {
            sightBean = sightStorage.findSight(gamePackage.replace(".", ""));
        } catch (Exception ex) {
            sightBean = new SightBean();
            sightBean.setGameName(gamePackage.replace(".", ""));
            sightStorage.insertSight(sightBean);
        }
        // Without overlay permission the sight stays off whatever was saved, and the loaded bean
        // is marked hidden in memory.
        if (!Settings.canDrawOverlays(context)) {
            if (sightBean != null) {
                sightBean.setShown(1);
                sightShowing = false;
            }
        } else if (sightBean == null || sightBean.getShown() != 0) {
            sightShowing = false;
        } else {
            Log.i("GameSightService", "initSightStatus--" + sightBean.toString());
            sightShowing = true;
            sendSightMessages(sightBean);
        }
        // Whatever the sight outcome, the notification controller is created if possible and then
        // shown.
        initNotification();
        if (notification != null) {
            notification.onShow();
        }
    }

    /**
     * Created once. It stays null while ObreVia returns no status, and later calls try again.
     */
    public final void initNotification() {
        if (notification == null) {
            NotificationStatusResponse statusResponse = NotificationUtil.getNotifications(labClient);
            Log.i("GameSightService", "initNotification statusResponse=" + statusResponse);
            if (statusResponse != null) {
                notification = new NotificationController(this, statusResponse);
            }
        }
    }

    /**
     * Flips sightShowing and saves the new value (1 hidden, 0 visible), inserting a row when none
     * exists. Example: if showing was true, shown 1 is stored and sendSightMessages posts only 44.
     * The on/off icon is refreshed at the end.
     */
    public final void toggleSightState() {
        SightBean sight = sightStorage.findSight(gamePackage.replace(".", ""));
        if (sightShowing) {
            sightShowing = false;
            if (sight == null) {
                sight = new SightBean();
                sight.setShown(1);
                sight.setGameName(gamePackage.replace(".", ""));
                sightStorage.insertSight(sight);
            } else {
                sight.setShown(1);
                sight.setGameName(gamePackage.replace(".", ""));
                sightStorage.updateSight(sight);
            }
        } else {
            sightShowing = true;
            if (sight == null) {
                sight = new SightBean();
                sight.setShown(0);
                sight.setGameName(gamePackage.replace(".", ""));
                sightStorage.insertSight(sight);
            } else {
                sight.setShown(0);
                sight.setGameName(gamePackage.replace(".", ""));
                sightStorage.updateSight(sight);
            }
        }
        sendSightMessages(sight);
        updateFloatingSettingsButtons();
    }

    /**
     * Returns early when the sight is already in the requested state. Otherwise shown is written
     * from the old sightShowing before it flips: an old true stores 1, sightShowing becomes false
     * and 44 is posted. Icons wait for the next onEvent, through needUpdateFloatingSettings.
     */
    public void setSightVisible(boolean sightShow) {
        Log.d("GameSightService", "setShowStatus = " + sightShow);
        if (sightShowing == sightShow) {
            return;
        }
        needUpdateFloatingSettings = true;
        SightBean sight = sightStorage.findSight(gamePackage.replace(".", ""));
        if (sight != null) {
            sight.setShown(sightShowing ? 1 : 0);
            sightStorage.updateSight(sight);
        } else {
            sight = new SightBean();
            sight.setShown(sightShowing ? 1 : 0);
            sight.setGameName(gamePackage.replace(".", ""));
            sightStorage.insertSight(sight);
        }
        sightShowing = !sightShowing;
        sendSightMessages(sight);
    }
    /**
     * Goes through the handler, so the restore runs on the handler's thread after any overlay work
     * already queued.
     */
    public void requestSightStatusInit() {
        handler.sendEmptyMessage(100);
    }
}
