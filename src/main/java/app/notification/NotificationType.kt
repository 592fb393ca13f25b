package app.notification

enum class NotificationType { LOCAL, STANDARD, DEFAULT }
