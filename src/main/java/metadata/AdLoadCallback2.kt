/*
 * Adapts a stored UserMetadata into a MetadataListener, adding no members.
 */
package metadata

import user.UserMetadata
import listener.MetadataListener

class AdLoadCallback2(private val userMetadata: UserMetadata) : MetadataListener {}
