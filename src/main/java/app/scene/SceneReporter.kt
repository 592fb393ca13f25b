/*
 * Builds a JSON event from a scene, plus a play state and ad status for playback, and hands it to
 * TrackerFacade.track; reportScene also logs the payload.
 */
package app.scene

import android.util.Log
import app.http.TrackerFacade
import org.json.JSONObject

object SceneReporter {

    fun reportScene(scene: String): Unit = JSONObject().apply {
        put(StringKeys.decode("", ""), scene)
    }.let { data ->
        TrackerFacade.track(StringKeys.decode("", ""), data)
        Log.i(StringKeys.decode("", ""), StringKeys.decode("", "") + data)
    }

    fun reportPlayback(
        scene: String,
        playState: Int,
        adStatus: Int? = null
    ): Unit = JSONObject().apply {
        put(StringKeys.decode("", ""), scene)
        put(StringKeys.decode("", ""), playState)
        // A null adStatus makes org.json's put drop this key, so the event leaves the field out.
        put(StringKeys.decode("", ""), adStatus)
    }.let { data ->
        TrackerFacade.track(StringKeys.decode("", ""), data)
    }

}
