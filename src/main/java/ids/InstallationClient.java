/*
 * Gives access to a Firebase Installations auth token, optionally force-refreshed, and to the
 * installation id, both as asynchronous Tasks.
 */
package ids;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.firebase.installations.InstallationTokenResult;

public interface InstallationClient {
    @NonNull
    Task<InstallationTokenResult> getToken(boolean forceRefresh);

    @NonNull
    Task<String> getId();
}
