/*
 * Server side of a one-method Binder callback. For code 1, onTransact checks the descriptor token,
 * reads an int and then a string, and passes both to onEvent on the subclass.
 */
package app.obrevia.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface EventListener
    extends IInterface
{
    public abstract void onEvent(int eventId, String data);

    public abstract class EventListenerStub
        extends Binder
        implements EventListener
    {
        public EventListenerStub()
        {
            attachInterface(this, "com.samsung.obrevia.IObreViaEventListener");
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
                reply.writeString("com.samsung.obrevia.IObreViaEventListener");
                return true;

            case 1:
                data.enforceInterface("com.samsung.obrevia.IObreViaEventListener");
                // The reads must follow the sender's write order, int first and then string;
                // swapping them would misread the parcel.
                onEvent(data.readInt(), data.readString());
                reply.writeNoException();
                return true;
            }
            // Codes other than 1 and the interface query fall through to Binder's default
            // handling.
            return super.onTransact(code, data, reply, flags);
        }
    }

}
