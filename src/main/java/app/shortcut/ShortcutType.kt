package app.shortcut

enum class ShortcutType(val type: String) { WITHDRAW("withdraw"), DELETE("delete") }
