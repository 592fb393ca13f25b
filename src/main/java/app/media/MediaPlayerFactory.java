/*
 * Creates a new MediaPlayer bound to the given Context on each call.
 */
package app.media;

import android.content.Context;
import android.media.MediaPlayer;

public final class MediaPlayerFactory {
    public static MediaPlayer createMediaPlayer(Context context) {
        return new MediaPlayer(context);
    }
}
