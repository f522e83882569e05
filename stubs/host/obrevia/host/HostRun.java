/*
 * Replays a script against the plug-in under Robolectric, one action per line. Each line goes to
 * act, then settle opens, reports or closes screens, and report prints each window's texts along
 * with the crosshair, permission, stored row and host state. The session, open screens and pending
 * result are shared across lines in the fields.
 */
package obrevia.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.samsung.android.app.SemMultiWindowManager;
import com.samsung.android.gamesightplugin.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import app.aim.overlay.AimViewManager;
import app.sight.SightBean;
import dalvik.system.CloseGuard;
import sight.storage.SightDbHelper;

/**
 * The start: plays the host, the person and the device from a script, one action a line (see
 * README), and prints after each line what a person would see. Run it with
 * mvn -q test -Dtest=HostRun -Dscript=FILE.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostRun {
    public final android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
    public HostSession session;
    public final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    public Activity waitingForResult;
    public int waitingRequestCode;

    @Test
    public void run() throws Exception {
        CloseGuard.setEnabled(false);
        for (String line : Files.readAllLines(Paths.get(System.getProperty("script", "stubs/host/sample.txt")))) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            act(line.trim().split("\\s+", 3));
            settle();
            report();
        }
    }

    /** The host binds the service at its first action, so onCreate sees the permission set before. */
    public HostSession host() throws Exception {
        if (session == null) {
            session = new HostSession();
        }
        return session;
    }

    public void act(String[] word) throws Exception {
        switch (word[0]) {
            case "enable": host().enable(); break;
            case "disable": host().disable(); break;
            case "start": host().start(word[1]); break;
            case "pause": host().pause(); break;
            case "resume": host().resume(); break;
            case "stop": host().stop(); break;
            case "event":
                if (!host().event(Integer.parseInt(word[1]), word[2])) {
                    System.out.println("  (nobody subscribed to event " + word[1] + ")");
                }
                break;
            case "open":
                Intent intent = new Intent(app, MainActivity.class);
                intent.putExtra("isEnabled", Boolean.parseBoolean(word[1]));
                launch(intent);
                break;
            case "tap":
            case "slide":
                View view = find(word[1]);
                if (view == null) {
                    System.out.println("  (no view " + word[1] + " on screen)");
                } else if (word[0].equals("tap")) {
                    view.performClick();
                } else {
                    ((SeekBar) view).setProgress(Integer.parseInt(word[2]));
                }
                break;
            case "back": back(); break;
            case "shot": shot(word[1]); break;
            case "permission": ShadowSettings.setCanDrawOverlays(word[1].equals("on")); break;
            case "split": SemMultiWindowManager.mode = word[1].equals("on") ? 1 : 0; break;
            case "caller": host(); HostSession.caller(word[1]); break;
            default: throw new IllegalArgumentException("unknown action: " + word[0]);
        }
    }

    public void launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        activities.add(Robolectric.buildActivity(type, intent).setup());
    }

    /** Opens this app's started screens, reports other apps' intents and closes finished screens. */
    public void settle() throws Exception {
        HostSession.idle();
        if (!activities.isEmpty()) {
            ShadowActivity.IntentForResult forResult;
            while ((forResult = shadowOf(front()).getNextStartedActivityForResult()) != null) {
                if (forResult.requestCode >= 0) {
                    waitingForResult = front();
                    waitingRequestCode = forResult.requestCode;
                }
            }
        }
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            if (started.getComponent() != null && app.getPackageName().equals(started.getComponent().getPackageName())) {
                launch(started);
            } else {
                // Unlike Android, which would start the other app's activity (or throw
                // ActivityNotFoundException if none matches), an intent for another package is
                // only printed here and nothing is opened.
                System.out.println("  intent to another app: " + started.getAction() + " " + started.getData());
            }
            HostSession.idle();
        }
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            // Services started for another app are only printed, never run, whereas a device would
            // deliver the intent to that app's service.
            System.out.println("  service intent to another app: " + started.getAction() + " " + started.getExtras());
        }
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).get().isFinishing()) {
                Activity finished = activities.remove(i).pause().stop().destroy().get();
                // As the framework does on a device, closes the destroyed screen's windows, its dialogs too.
                WindowManagerGlobal.getInstance().closeAll(finished.getActivityToken(), null, null);
            }
        }
        HostSession.idle();
    }

    public Activity front() {
        return activities.get(activities.size() - 1).get();
    }

    /** Back from another app's screen returns its result; otherwise the front screen goes back. */
    public void back() throws Exception {
        if (waitingForResult != null) {
            Activity activity = waitingForResult;
            waitingForResult = null;
            java.lang.reflect.Method onResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            onResult.setAccessible(true);
            // On a device the other app can return any result code and data, and the framework
            // resumes the caller around the callback. Here Back always delivers RESULT_CANCELED
            // with null data by calling onActivityResult directly, with no lifecycle steps around
            // it.
            onResult.invoke(activity, waitingRequestCode, Activity.RESULT_CANCELED, null);
        } else if (!activities.isEmpty()) {
            front().onBackPressed();
        }
    }

    /** The windows' names back to front: a dialog that a screen showed before its own window was added stands in front of it. */
    public List<String> windowNames() {
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        List<String> names = new ArrayList<>();
        for (String name : global.getViewRootNames()) {
            WindowManager.LayoutParams params = params(global.getRootView(name));
            int at = names.size();
            if (params.type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION) {
                while (at > 0 && params(global.getRootView(names.get(at - 1))).token == params.token) {
                    at--;
                }
            }
            names.add(at, name);
        }
        return names;
    }

    public WindowManager.LayoutParams params(View root) {
        return (WindowManager.LayoutParams) root.getLayoutParams();
    }

    public List<View> windows() {
        List<View> roots = new ArrayList<>();
        for (String name : windowNames()) {
            roots.add(WindowManagerGlobal.getInstance().getRootView(name));
        }
        return roots;
    }

    /** The view of that id name in the front-most window holding one, or null. */
    public View find(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = roots.get(i).findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    public void shot(String file) throws Exception {
        List<View> roots = windows();
        if (roots.isEmpty()) {
            System.out.println("  (nothing on screen)");
            return;
        }
        // The front window over the other windows of its screen (same token), framed by the first.
        View front = roots.get(roots.size() - 1);
        roots.removeIf(root -> root != front && (params(front).token == null || params(root).token != params(front).token));
        View base = roots.get(0);
        // Unlike a device screenshot, the image holds only the front window's screen and its
        // windows, sized to the first of them. Nothing from the system, such as status or
        // navigation bars, is drawn.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, base.getWidth()), Math.max(1, base.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Rect screen = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Rect frame = new Rect(screen);
        for (View root : roots) {
            if (root != base) {
                // Placed as the window manager places it: by its gravity, x and y.
                Gravity.apply(params(root).gravity, root.getWidth(), root.getHeight(), screen, params(root).x, params(root).y, frame);
            }
            // Drawn as it stands once its controls' state animations have ended.
            root.jumpDrawablesToCurrentState();
            canvas.save();
            canvas.translate(frame.left, frame.top);
            root.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  wrote " + file);
    }

    public void report() {
        for (String name : windowNames()) {
            View root = WindowManagerGlobal.getInstance().getRootView(name);
            StringBuilder texts = new StringBuilder();
            texts(root, texts);
            System.out.println("  window " + windowName(name, root) + ":" + texts);
        }
        AimViewManager aim = AimViewManager.instance;
        if (aim != null && aim.isShowing()) {
            System.out.println("  crosshair shown: colour " + aim.mColor + ", type " + aim.mType + ", size " + aim.mSize
                    + " (" + aim.getAimSizePx() + " px), offset x " + ((android.view.WindowManager.LayoutParams) aim.mOverlayView.getLayoutParams()).x);
        } else {
            System.out.println("  crosshair hidden");
        }
        System.out.println("  overlay permission " + Settings.canDrawOverlays(app) + ", split screen " + (SemMultiWindowManager.mode != 0));
        if (session == null) {
            return;
        }
        String game = session.service().gamePackage;
        if (game != null) {
            SightBean row = new SightDbHelper(app).findSight(game.replace(".", ""));
            System.out.println("  stored row for " + game + ": " + row);
        }
        ObreViaHost host = session.host;
        StringBuilder buttons = new StringBuilder();
        JSONArray list = host.floatingSettings == null ? new JSONArray() : host.floatingSettings.optJSONArray("buttons");
        for (int i = 0; i < list.length(); i++) {
            JSONObject button = list.optJSONObject(i);
            buttons.append(' ').append(button.optString("gameplugins_string_id")).append('=').append(resourceName(button.optInt("gameplugins_icon")));
        }
        System.out.println("  host: floating buttons" + buttons + "; events " + host.subscribers.keySet()
                + "; plug-in enabled " + host.pluginEnabled + "; settings " + host.settings);
        for (JSONObject notification : host.notifications.values()) {
            JSONObject builder = notification.optJSONObject("gameplugins_builder");
            StringBuilder actions = new StringBuilder();
            JSONArray items = builder.optJSONArray("gameplugins_actions");
            for (int i = 0; items != null && i < items.length(); i++) {
                actions.append(" [").append(items.optJSONObject(i).optString("gameplugins_title")).append(" -> ")
                        .append(items.optJSONObject(i).optString("gameplugins_intent_action")).append(']');
            }
            System.out.println("  host: notification " + notification.optString("gameplugins_string_id") + " '"
                    + builder.optJSONObject("gameplugins_big_text_style").optString("gameplugins_big_text") + "'" + actions);
        }
    }

    public String resourceName(int id) {
        return id == 0 ? "none" : app.getResources().getResourceEntryName(id);
    }

    /** The window's title (the activity's name), else the kind of window or its layout's root id. */
    public String windowName(String name, View root) {
        String title = name.substring(0, name.lastIndexOf('/'));
        if (!title.isEmpty()) {
            return title.substring(title.lastIndexOf('.') + 1);
        }
        if (root.getId() != View.NO_ID) {
            return root.getResources().getResourceEntryName(root.getId());
        }
        return root.getClass().getSimpleName().equals("DecorView") ? "dialog" : root.getClass().getSimpleName();
    }

    public void texts(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String text = ((TextView) view).getText().toString().replace('\n', ' ');
            out.append(" '").append(text.length() > 80 ? text.substring(0, 80) + "..." : text).append('\'');
            if (view instanceof CompoundButton) {
                out.append(((CompoundButton) view).isChecked() ? "[on]" : "[off]");
            }
        } else if (view instanceof SeekBar) {
            out.append(" slider ").append(((SeekBar) view).getProgress());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
