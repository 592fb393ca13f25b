package app.launch

enum class LaunchSource { SHORTCUT, WIDGET, OTHER }
