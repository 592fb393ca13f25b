/*
 * Callback that receives one non-null string result.
 */
package app.callback;

import androidx.annotation.NonNull;

public interface ResultListener {
    void onResult(@NonNull String result);
}
