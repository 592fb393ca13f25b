package app.plugin

/**
 * Hook context
 */
class HookContext
