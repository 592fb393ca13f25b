/*
 * Local binder that returns itself as its own interface.
 */
package app.referrer.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public class ReferrerBinder extends Binder implements IInterface {

    @Override
    public IBinder asBinder() {
        return this;
    }
}
