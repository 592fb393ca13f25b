/*
 * Narrows a nullable value to its non-null type with a cast.
 */
package app.util

@PublishedApi
internal inline fun <T : Any> asNotNull(input: T?): T = input as T
internal inline fun <T : Any> ensureNotNull(instance: T?): T = instance as T
