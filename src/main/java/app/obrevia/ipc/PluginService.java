package app.obrevia.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Incoming calls are dispatched by fixed transaction codes 1 to 8. These numbers and the order of
 * each call's arguments must stay in step with the caller.
 */
public interface PluginService
    extends IInterface
{
    public abstract void attachBinder(IBinder ibinder)
        throws RemoteException;

    public abstract void connectPlugin(String plugin, app.obrevia.ipc.GameService battle);

    public abstract void stop();
    
    public abstract void addListener(app.obrevia.ipc.GameService battle);

    public abstract void removeListener(app.obrevia.ipc.GameService battle);

    public abstract void setCallback(app.obrevia.ipc.GameService battle);

    public abstract void removeCallback(app.obrevia.ipc.GameService battle);

    public abstract void launchPlugin(String plugin, GameService battle, boolean suspended);
    
    public abstract class PluginServiceStub
        extends Binder
        implements PluginService
    {
        public PluginServiceStub()
        {
            attachInterface(this, "com.samsung.obrevia.IObreViaPluginService");
        }

        @Override
        public IBinder asBinder()
        {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException
        {
            switch(code)
            {
            case INTERFACE_TRANSACTION:
                reply.writeString("com.samsung.obrevia.IObreViaPluginService");
                return true;
            case 1:
                data.enforceInterface("com.samsung.obrevia.IObreViaPluginService");
                // asInterface returns null for a null binder, so every GameService argument in
                // this switch may be null. A binder from this process comes back as the local
                // object, and any other binder as a proxy.
                connectPlugin(data.readString(), app.obrevia.ipc.GameService.GameServiceStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            case 2:
                data.enforceInterface("com.samsung.obrevia.IObreViaPluginService");
                addListener(app.obrevia.ipc.GameService.GameServiceStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            case 3:
                data.enforceInterface("com.samsung.obrevia.IObreViaPluginService");
                removeListener(app.obrevia.ipc.GameService.GameServiceStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            // Codes 4 and 5 do not follow declaration order: 5 sets the callback and 4 removes it.
            case 5:// Set callback
            	data.enforceInterface("com.samsung.obrevia.IObreViaPluginService");
                setCallback(app.obrevia.ipc.GameService.GameServiceStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            case 4:// unset callback
            	data.enforceInterface("com.samsung.obrevia.IObreViaPluginService");
                removeCallback(app.obrevia.ipc.GameService.GameServiceStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            case 6: // stop
            	data.enforceInterface("com.samsung.obrevia.IObreViaPluginService");
                stop();
                reply.writeNoException();
                return true;
            case 7:// set binder
                data.enforceInterface("com.samsung.obrevia.IObreViaPluginService");
                // The binder is handed over as is, without being wrapped by asInterface.
                attachBinder(data.readStrongBinder());
                reply.writeNoException();
                return true;
            case 8:
                data.enforceInterface("com.samsung.obrevia.IObreViaPluginService");
                String plugin = data.readString();
                GameService battle = GameService.GameServiceStub.asInterface(data.readStrongBinder());
                // The boolean travels as an int, and any nonzero value means true.
                boolean suspended = data.readInt() != 0;
                launchPlugin(plugin, battle, suspended);
                reply.writeNoException();
                return true;

            }

            return super.onTransact(code, data, reply, flags);
        }
    }
}
