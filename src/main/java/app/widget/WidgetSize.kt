package app.widget

enum class WidgetSize(private val id: Int) {
    SIZE_1X1(1), SIZE_2X2(2), SIZE_4X1(3), NET_4X1(4), SIGN(5);

    fun typeId() = id

    companion object {
        fun fromName(name: String): WidgetSize = entries.firstOrNull { it.name.equals(name, true) } ?: SIZE_1X1
    }
}
