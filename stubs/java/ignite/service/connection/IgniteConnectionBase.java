// Stands in for the Fyber marketplace SDK's Ignite service connection base (a renamed SDK-internal class):
// the members its subclasses override.
package ignite.service.connection;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.digitalturbine.ignite.cl.aidl.IIgniteServiceAPI;
import com.fyber.inneractive.sdk.ignite.h;

public abstract class IgniteConnectionBase implements ServiceConnection {
    protected final IgniteConfig igniteConfig;
    protected final h igniteCallbackManager;

    public IgniteConnectionBase(IgniteConfig igniteConfig, h igniteCallbackManager) {
        this.igniteConfig = igniteConfig;
        this.igniteCallbackManager = igniteCallbackManager;
    }

    public abstract boolean isReady();
    public abstract boolean isSupported();
    public abstract boolean isAvailable();
    public abstract Context getContext();
    public abstract void setAppId(String token);
    public abstract IIgniteServiceAPI getServiceApi();
    public abstract boolean hasCredentials();
    public abstract void onCredentialsRequestSuccess(String packageDomain, String credentials);
    public abstract void onCredentialsRequestFailed(String exceptionMessage);
    public abstract void handleServiceConnected(ComponentName name, IBinder service);
    public abstract void setSessionId(String sessionId);
    public abstract void setUserAgent(String userAgent);
    public abstract void connect();
    public abstract void disconnect();
}
