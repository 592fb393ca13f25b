package com.torrerix.component.data

object WidgetStyleInfo {
    /** A widget's drawn style; value travels in the tap intent and the analytics. */
    enum class Style(val value: String) {
        NORMAL("normal"), SIGN("sign"),
        STYLE_2X2_1("2x2_1"), STYLE_2X2_2("2x2_2"),
        STYLE_4X1_1("4x1_1"), STYLE_4X1_2("4x1_2")
    }

    /** Style names the server sends. */
    enum class WidgetStyleName(val value: String) { STYLE_2_0("2.0") }
}
