/*
 * Creates, tracks and destroys WebPlacementAd controllers by controller id, grouped under a
 * placement key. createControllerAsync checks its arguments, then on the UI thread either creates,
 * registers and loads a new controller, or reloads the URL on one already in AdRegistry.
 * destroyControllers removes a key's group, then on the UI thread takes each controller out of the
 * registry and destroys it.
 */
package com.dorrezo.space.code

import com.dorrezo.space.log.DevLog
import com.dorrezo.space.utils.ContextUtils
import com.dorrezo.space.utils.ThreadUtils
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet

object WebControllerManager {
    /**
     * Maps each placement key to the controller ids created under it. The sets are copy-on-write
     * so they can be read while ids are being added.
     */
    val webViewIdsByPlacement = ConcurrentHashMap<String, MutableSet<String>>()
    /**
     * Holds every controller id created here; destroyControllers does not remove ids from it.
     */
    val loadedControllerIds = CopyOnWriteArraySet<String>()

    fun createControllerAsync(controllerId: String?, placementKey: String?, placementId: String?, url: String?) {
        // Any null or empty argument makes the call a no-op.
        if (controllerId.isNullOrEmpty() || placementKey.isNullOrEmpty() || placementId.isNullOrEmpty() || url.isNullOrEmpty()) {
            return
        }
        ThreadUtils.runOnUiThread {
            createController(controllerId, url, placementId, placementKey)
        }
    }

   private fun createController(controllerId: String, url: String, placementId: String, placementKey: String) {
        try {
            if (AdRegistry.getAdByKey(controllerId) == null) {
                val controller = WebPlacementAd(ContextUtils.getApplication(),placementId)
                // The id is added to the key's group before registration, so destroyControllers
                // for this key will find it.
                webViewIdsByPlacement.getOrPut(placementKey) { CopyOnWriteArraySet() }.add(controllerId)
                // If the registry's lazy value is null, the controller is not registered, but its
                // URL is still loaded.
                AdRegistry.registryLazy.value?.set(controllerId, controller)
                loadedControllerIds.add(controllerId)
                controller.loadUrl(url)
            }else AdRegistry.getAdByKey(controllerId)?.loadUrl(url)
        } catch (e: Throwable) {
            DevLog.logW("GSecWebManager load create WebController error: ${e.message ?: "Unknown error"}")
        }
    }

    fun destroyControllers(placementKey: String?) {
        if (placementKey.isNullOrEmpty()) return
        // The group is removed before destruction, so a later call for the same key finds nothing
        // to destroy.
        val controllerIds = webViewIdsByPlacement.remove(placementKey)
        if (!controllerIds.isNullOrEmpty()) {
            ThreadUtils.runOnUiThread {
                destroyControllersById(controllerIds)
            }
        }
    }

    private fun destroyControllersById(controllerIds: Set<String>) {
        try {
            // An exception from one controller ends the loop, and the remaining ids in this set
            // are not destroyed.
            controllerIds.forEach { controllerId ->
                AdRegistry.registryLazy.value?.remove(controllerId)?.destroy()
            }
        } catch (e: Throwable) {
            DevLog.logE("Error destroying controllers: ${e.message}")
        }
    }
}
