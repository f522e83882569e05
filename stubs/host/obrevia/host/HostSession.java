/*
 * Installs the host package under a fresh uid through Robolectric's package manager, creates and
 * binds the service, then sends code 7 before any other call. Each send writes the interface
 * token, then the game string for codes 1 and 8, the host binder for every code but 6, and the
 * flag for code 8. After each send or event, the main looper is idled for 100 ms so work the
 * service posted runs. caller() decides which installed uid the next transactions come from.
 */
package obrevia.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.samsung.android.gamesightplugin.GameSightService;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBinder;

/**
 * The host's part of the stand-in: installs the ObreVia package, binds GameSightService as ObreVia
 * does and drives it through the PluginService binder's transaction codes, calling from the uid
 * of the package set with caller().
 */
public class HostSession {
    public static final String OBREVIA = "com.samsung.android.game.obrevia";
    // A version code that takes the current paths (startWithCreateFlag, JSON state change).
    public static final long OBREVIA_VERSION = 300000000L;
    public static int nextUid = 20000;

    public final Application app = RuntimeEnvironment.getApplication();
    public ObreViaHost host = new ObreViaHost(app);
    public final ServiceController<GameSightService> controller;
    public final IBinder plugin;

    public HostSession() throws RemoteException {
        install(OBREVIA, OBREVIA_VERSION);
        caller(OBREVIA);
        controller = Robolectric.buildService(GameSightService.class).create();
        plugin = controller.get().onBind(new Intent("com.samsung.android.game.obrevia.PLUGIN"));
        send(7, null, false);
    }

    public GameSightService service() {
        return controller.get();
    }

    /** Installs a package under a uid of its own (once) and returns that uid. */
    public static int install(String packageName, long versionCode) {
        Application app = RuntimeEnvironment.getApplication();
        try {
            return app.getPackageManager().getPackageUid(packageName, 0);
        } catch (Exception notInstalled) {
            PackageInfo info = new PackageInfo();
            info.packageName = packageName;
            info.setLongVersionCode(versionCode);
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = packageName;
            info.applicationInfo.uid = nextUid++;
            shadowOf(app.getPackageManager()).installPackage(info);
            shadowOf(app.getPackageManager()).setNameForUid(info.applicationInfo.uid, packageName);
            return info.applicationInfo.uid;
        }
    }

    /** The next host calls come from this package's uid. */
    public static void caller(String packageName) {
        ShadowBinder.setCallingUid(install(packageName, 1));
    }

    public void enable() throws RemoteException { send(2, null, false); }
    public void pause() throws RemoteException { send(3, null, false); }
    public void disable() throws RemoteException { send(4, null, false); }
    public void resume() throws RemoteException { send(5, null, false); }
    public void stop() throws RemoteException { send(6, null, false); }
    public void start(String game) throws RemoteException { send(8, game, true); }

    /** Delivers an event to the callback subscribed to its type; false when none is. */
    public boolean event(int type, String json) {
        boolean delivered = host.deliver(type, json);
        idle();
        return delivered;
    }

    /** One PluginService transaction, written as the stub reads it. */
    public void send(int code, String game, boolean flag) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.samsung.obrevia.IObreViaPluginService");
            if (code == 1 || code == 8) {
                data.writeString(game);
            }
            if (code != 6) {
                data.writeStrongBinder(host);
            }
            if (code == 8) {
                data.writeInt(flag ? 1 : 0);
            }
            plugin.transact(code, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
        idle();
    }

    /** Runs what the service queued on its handler, and the frame that attaches new windows. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
