/*
 * Server side of the plugin Binder interface. onTransact checks the descriptor token, unpacks the
 * arguments for each transaction code, calls the matching abstract method on the subclass, and
 * then writes an empty reply. GameService arguments arrive as binders and are wrapped through
 * GameServiceStub.asInterface. The subclass therefore receives either the local object or a proxy
 * it can call back through.
 */
package app.obrevia.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface PluginService
    extends IInterface
{
    public abstract void registerProcessDeath(IBinder ibinder)
        throws RemoteException;

    public abstract void start(String extraData, app.obrevia.ipc.GameService callback);

    public abstract void stop();
    
    public abstract void enable(app.obrevia.ipc.GameService callback);

    public abstract void pause(app.obrevia.ipc.GameService callback);

    public abstract void resume(app.obrevia.ipc.GameService callback);

    public abstract void disable(app.obrevia.ipc.GameService callback);

    public abstract void startWithCreateFlag(String extraData, GameService callback, boolean checkEnabledState);
    
    public abstract class PluginServiceStub
        extends Binder
        implements PluginService
    {
        public PluginServiceStub()
        {
            // Registering the descriptor lets same-process callers get this object back from
            // queryLocalInterface.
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
                // Code 1 reads a string and then the callback binder, and the caller must write
                // them in that order.
                start(data.readString(), app.obrevia.ipc.GameService.GameServiceStub.asInterface(data.readStrongBinder()));
                // No method here returns a value, so the reply holds only the no-exception marker
                // that a caller's readException checks.
                reply.writeNoException();
                return true;
            case 2:
                data.enforceInterface("com.samsung.obrevia.IObreViaPluginService");
                enable(app.obrevia.ipc.GameService.GameServiceStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            case 3:
                data.enforceInterface("com.samsung.obrevia.IObreViaPluginService");
                pause(app.obrevia.ipc.GameService.GameServiceStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            // Code 5 is resume and code 4 is disable. The number, not the position of the case,
            // decides which method runs.
            case 5:
            	data.enforceInterface("com.samsung.obrevia.IObreViaPluginService");
                resume(app.obrevia.ipc.GameService.GameServiceStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            case 4:
            	data.enforceInterface("com.samsung.obrevia.IObreViaPluginService");
                disable(app.obrevia.ipc.GameService.GameServiceStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            case 6: // stop
            	data.enforceInterface("com.samsung.obrevia.IObreViaPluginService");
                // Code 6 carries no arguments beyond the token.
                stop();
                reply.writeNoException();
                return true;
            case 7:// set binder
                data.enforceInterface("com.samsung.obrevia.IObreViaPluginService");
                // This binder is passed on raw, not wrapped as a GameService.
                registerProcessDeath(data.readStrongBinder());
                reply.writeNoException();
                return true;
            case 8:
                data.enforceInterface("com.samsung.obrevia.IObreViaPluginService");
                String extraData = data.readString();
                GameService callback = GameService.GameServiceStub.asInterface(data.readStrongBinder());
                // Code 8 reads a string, a binder and an int in that order. Any nonzero int
                // becomes true.
                boolean checkEnabledState = data.readInt() != 0;
                startWithCreateFlag(extraData, callback, checkEnabledState);
                reply.writeNoException();
                return true;

            }

            // Unknown codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
    }
}
