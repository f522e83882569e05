/*
 * Receives a connection-state flag over Binder. A remote caller sends transaction code 1 with the
 * descriptor token and an int, and the stub's onTransact turns that into a call to
 * onConnectionChanged on the subclass.
 */
package app.obrevia.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ConnectionListener
    extends IInterface
{
    public abstract void onConnectionChanged(boolean flag)
        throws RemoteException;

    public abstract class ConnectionListenerStub
        extends Binder
        implements ConnectionListener
    {

        public ConnectionListenerStub()
        {
            // Registering the descriptor lets queryLocalInterface on this binder return this
            // object to callers in the same process.
            attachInterface(this, "com.samsung.obrevia.IGosConnectionListener");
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
                reply.writeString("com.samsung.obrevia.IGosConnectionListener");
                return true;
            case 1:
                data.enforceInterface("com.samsung.obrevia.IGosConnectionListener");
                // Any nonzero int becomes true, so 1 and -1 both report true, and only 0 reports
                // false.
                onConnectionChanged(data.readInt() != 0);
                reply.writeNoException();
                return true;
            }

            return super.onTransact(code, data, reply, flags);
        }
    }

}
