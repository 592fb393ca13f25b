/*
 * Gives an Ignite connection that stays inert: every status check reports false, the context and
 * service API getters return null, and each setter, credential callback, service callback and
 * connect or disconnect call does nothing.
 */
package ignite.service.connection;

import android.content.ComponentName;
import android.content.Context;
import android.os.IBinder;

import com.digitalturbine.ignite.cl.aidl.IIgniteServiceAPI;
import com.fyber.inneractive.sdk.ignite.h;

public final class BannerAdHolder extends IgniteConnectionBase {
  /**
   * Hands the config and callback manager to the base class; this subclass keeps no state of its
   * own.
   */
  public BannerAdHolder(IgniteConfig igniteConfig, h igniteCallbackManager) {
    super(igniteConfig, igniteCallbackManager);
  }

  @Override
  public boolean isReady() {
    return false;
  }

  @Override
  public boolean isSupported() {
    return false;
  }

  @Override
  public boolean isAvailable() {
    return false;
  }

  @Override
  public Context getContext() {
    // Callers get a null Context here, never a live one.
    return null;
  }

  @Override
  public void setAppId(String token) {}

  @Override
  public IIgniteServiceAPI getServiceApi() {
    return null;
  }

  @Override
  public boolean hasCredentials() {
    return false;
  }

  @Override
  public void onCredentialsRequestSuccess(String packageDomain, String credentials) {}

  @Override
  public void onCredentialsRequestFailed(String exceptionMessage) {}

  /**
   * The binder is dropped, so no service API is ever kept and getServiceApi stays null.
   */
  @Override
  public void onServiceConnected(ComponentName name, IBinder service) {}

  @Override
  public void onServiceDisconnected(ComponentName name) {}

  @Override
  public void handleServiceConnected(ComponentName name, IBinder service) {}

  @Override
  public void setSessionId(String sessionId) {}

  @Override
  public void setUserAgent(String userAgent) {}

  /**
   * Binds to nothing, so no service callback follows from this call.
   */
  @Override
  public void connect() {}

  @Override
  public void disconnect() {}

}
