/*
 * Defines a single Ktor client engine capability with no configuration, whose equality, hash and
 * name are fixed.
 */
package sse

import io.ktor.client.engine.HttpClientEngineCapability as Capability
import kotlin.Unit as None

public object SseCapability : Capability<None> {
    public override fun equals(other: Any?): Boolean =
        this === other || other is SseCapability

    /**
     * A constant hash keeps hashCode consistent with equals, which treats every SseCapability as
     * equal.
     */
    public override fun hashCode(): Int =
        -177755299

    public override fun toString(): String =
        "SSECapability"
}
