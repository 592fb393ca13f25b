package app.launch

/** Intent extra names and values that tell where a launch of the app came from. */
object LaunchKeys {
    const val extraKey = "launch_source"
    const val extraKey2 = "launch_message_id"
    const val valueWidget = "source_widget"
    const val valueShortcut = "source_shortcut"

    fun sourceKey() = extraKey
    fun getLaunchSourceKey() = extraKey
    fun sourceWidget() = valueWidget
    fun styleKey() = "launch_style"
    fun styleNameKey() = "launch_style_name"
    fun getShortcutTypeKey() = "launch_shortcut_type"
    fun extraReason() = "launch_reason"
    fun action() = "com.torrerix.component.action.LAUNCHED"
}
