package io.bidmachine.rendering.internal.groups

/**
 * A stateful implementation of [StateGroupController] that manages active groups.
 *
 * This controller supports two formats for updating group states:
 * - Additive: `"&groupA"` (enables groupA)
 * - Negatory: `"!groupB"` (disables groupB)
 *
 * The default group is always considered active and cannot be disabled.
 *
 * @param initial The initial set of group identifiers to activate.
 */
internal class DefaultStateGroupController(
    private val initial: List<String>
) : StateGroupController {

    /**
     * Copy of the initial groups with duplicates collapsed. Every read and write locks this set.
     */
    private val activeGroups = HashSet(initial)

    private val String.isAdditiveState: Boolean
        get() = startsWith("&")

    private val String.isNegatoryState: Boolean
        get() = startsWith("!")

    /**
     * Checks whether any of the specified groups is currently active.
     * An empty list is always considered active.
     */
    override fun areGroupsActive(stateGroups: List<String>): Boolean = synchronized(activeGroups) {
        if (stateGroups.isEmpty()) return true

        // isGroupActive takes the same lock again; JVM monitors are reentrant, so this does not
        // deadlock.
        return stateGroups.any { isGroupActive(it) }
    }

    /**
     * Checks whether a single group is currently active.
     *
     * The default group is always considered active.
     */
    fun isGroupActive(stateGroup: String): Boolean = synchronized(activeGroups) {
        stateGroup == "default" || activeGroups.contains(stateGroup)
    }

    /**
     * Parses and applies group updates from a raw string (delimited by spaces).
     *
     * Supported formats:
     * - `"&groupA"` → enables groupA
     * - `"!groupB"` → disables groupB
     *
     * Invalid or blank tokens are ignored.
     */
    override fun updateGroups(stateGroups: String) = synchronized(activeGroups) {
        // Splits on single spaces only, so "&a  !b" yields an empty token that the blank filter
        // drops. Tabs and newlines are not separators.
        stateGroups
            .split(" ")
            .map { it.trim() }
            .filterNot { it.isBlank() }
            .forEach { rawStateGroup -> parseGroupToken(rawStateGroup) }
    }

    /**
     * Handles a single group token, determining whether it's additive or negatory.
     */
    private fun parseGroupToken(rawToken: String) {
        when {
            // Tokens apply in order, so "&a !a" leaves a inactive. Tokens without a prefix fall
            // through and change nothing.
            rawToken.isAdditiveState -> addGroup(rawToken.substring(1))
            rawToken.isNegatoryState -> removeGroup(rawToken.substring(1))
        }
    }

    /**
     * Adds a group to the active set if not already present.
     */
    private fun addGroup(group: String) {
        if (group !in activeGroups) {
            activeGroups.add(group)
        }
    }

    /**
     * Removes a group from the active set, except the default group which is never removed.
     */
    private fun removeGroup(group: String) {
        if (group != "default") {
            activeGroups.remove(group)
        }
    }
}
