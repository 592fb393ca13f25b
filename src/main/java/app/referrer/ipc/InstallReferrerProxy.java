/*
 * Base binder proxy for a remote referrer service: a subclass gets a request parcel stamped with
 * the interface descriptor, writes its arguments, then sends it through transactAndRead to get the
 * reply.
 */
package app.referrer.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder proxy for the install referrer service.
 */
public class InstallReferrerProxy implements IInterface {

    private final IBinder binder;
    private final String descriptor;

    protected InstallReferrerProxy(IBinder binder) {
        this.binder = binder;
        descriptor = "com.google.android.finsky.externalreferrer.IGetInstallReferrerService";
    }

    protected final Parcel transactAndRead(Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            // Code 1 with flags 0 makes a blocking call; readException rethrows any exception the
            // remote side wrote.
            binder.transact(1, data, reply, 0);
            reply.readException();
        } catch (RuntimeException | RemoteException e) {
            reply.recycle();
            throw e;
        } finally {
            // The request is recycled on every path, and the returned reply must be recycled by
            // the caller.
            data.recycle();
        }
        return reply;
    }

    protected final Parcel createRequestParcel() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        return data;
    }

    @Override
    public final IBinder asBinder() {
        return binder;
    }
}
