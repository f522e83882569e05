/*
 * Client side of a five-call Binder service. asInterface returns the local object when the binder
 * lives in this process; otherwise it wraps the binder in GameServiceProxy. Each proxy method
 * writes the descriptor token and its arguments into a parcel, sends a fixed transaction code
 * through remote, and reads back any exception, plus a string for sendRequest. When transact
 * returns false and a static defaultImpl is set, the call goes to that object instead. Every
 * method obtains two parcels and recycles them in a finally block.
 */
package app.obrevia.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface GameService
    extends IInterface
{
    public abstract void registerConnectionListener(ConnectionListener connectionlistener)
        throws RemoteException;

    public abstract void registerListener(EventListener eventlistener, int id)
        throws RemoteException;

    public abstract String sendRequest(String key, String value)
        throws RemoteException;

    public abstract void setSetting(String key, int setting)
        throws RemoteException;

    public abstract void subscribe(EventListener eventlistener, String key)
        throws RemoteException;

    public abstract class GameServiceStub
        extends Binder
        implements GameService
    {
        /**
         * A null binder gives null. If the local interface found is not a GameService, or there is
         * none, a new proxy is built on every call.
         */
        public static GameService asInterface(IBinder ibinder)
        {
            if(ibinder == null)
                return null;
            IInterface iinterface = ibinder.queryLocalInterface("com.samsung.obrevia.IObreViaService");
            if(iinterface != null && (iinterface instanceof GameService))
                return (GameService)iinterface;
            else
                return new GameServiceProxy(ibinder);
        }

        /**
         * Reads the static field shared by all proxies, which stays null until some code assigns
         * GameServiceProxy.defaultImpl.
         */
        public static GameService getDefaultImpl()
        {
            return GameServiceProxy.defaultImpl;
        }

        public static class GameServiceProxy
            implements GameService
        {
            public IBinder asBinder()
            {
                return remote;
            }

            /**
             * Uses transaction code 3, writes key and then value, and returns the string read from
             * the reply.
             */
            public String sendRequest(String key, String value)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result;

                try
                {
                    data.writeInterfaceToken("com.samsung.obrevia.IObreViaService");
                    data.writeString(key);
                    data.writeString(value);

                    // A false result from transact means the remote did not handle the code. The
                    // call is forwarded only in that case and only when a default is set. If
                    // transact fails and no default exists, the else branch still reads the reply.
                    if(!remote.transact(3, data, reply, 0) && GameServiceStub.getDefaultImpl() != null)
                    {
                        result = GameServiceStub.getDefaultImpl().sendRequest(key, value);
                    }
                    else
                    {
                        // readException rethrows any exception the remote side wrote into the
                        // reply, so it must run before the result string is read.
                        reply.readException();
                        result = reply.readString();
                    }
                }
                finally
                {
                    // The finally block returns both parcels to the pool even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            /**
             * Uses transaction code 5.
             */
            public void registerConnectionListener(ConnectionListener listener) throws RemoteException{
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.samsung.obrevia.IObreViaService");
                    // The listener travels as its binder, so the service gets an object it can
                    // call back through; a null listener is sent as a null binder.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    if (!this.remote.transact(5, _data, _reply, 0) && GameServiceStub.getDefaultImpl() != null) {
                        GameServiceStub.getDefaultImpl().registerConnectionListener(listener);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Uses transaction code 4 and writes key, then the int setting.
             */
            public void setSetting(String key, int setting)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.samsung.obrevia.IObreViaService");
                    data.writeString(key);
                    data.writeInt(setting);

                    // Same fallback as sendRequest with the test inverted: the reply is read
                    // unless transact failed and a default exists.
                    if(remote.transact(4, data, reply, 0) || GameServiceStub.getDefaultImpl() == null)
                    {
                        reply.readException();
                    }
                    else
                    {
                        GameServiceStub.getDefaultImpl().setSetting(key, setting);
                    }
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Uses transaction code 2 and writes the listener binder, then id.
             */
            public void registerListener(EventListener listener, int id)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.samsung.obrevia.IObreViaService");
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    data.writeInt(id);

                    if(remote.transact(2, data, reply, 0) || GameServiceStub.getDefaultImpl() == null)
                    {
                        reply.readException();
                    }
                    else
                    {
                        GameServiceStub.getDefaultImpl().registerListener(listener, id);
                    }
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Uses transaction code 1 and writes the listener binder, then the key string.
             */
            public void subscribe(EventListener listener, String key)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.samsung.obrevia.IObreViaService");
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    data.writeString(key);

                    if(remote.transact(1, data, reply, 0) || GameServiceStub.getDefaultImpl() == null)
                    {
                        reply.readException();
                    }
                    else
                    {
                        GameServiceStub.getDefaultImpl().subscribe(listener, key);
                    }
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Every transaction of this proxy goes through this binder; only the constructor sets
             * it.
             */
            public IBinder remote;
            /**
             * Static, so one fallback object is shared by every proxy in the process.
             */
            public static GameService defaultImpl;

            public GameServiceProxy(IBinder ibinder)
            {
                remote = ibinder;
            }
        }

    }

}
