package com.torrerix.design.localization

/** The app's languages; [value] is the language code the game and the server use. */
enum class LanguageType(val value: String) {
    CHINESE("zh"),
    ENGLISH("en"),
    GERMAN("de"),
    ESPANOL("es"),
    FRENCH("fr"),
    ITALIAN("it"),
    PORTUGUESE("pt"),
    RUSSIAN("ru"),
    SWEDISH("sv"),
    ARABIC("ar"),
    JAPANESE("ja"),
    KOREAN("ko"),
    DUTCH("nl"),
    TURKISH("tr"),
    HINDI("hi"),
    INDONESIAN("id"),
    THAI("th"),
    VIETNAMESE("vi"),
    POLISH("pl"),
    UKRAINIAN("uk"),
    PERSIAN("fa"),
    MALAY("ms"),
    CZECH("cs"),
    DANISH("da"),
    FINNISH("fi"),
    NORWEGIAN("no"),
    GREEK("el"),
    HUNGARIAN("hu"),
    ROMANIAN("ro"),
    SLOVAK("sk"),
    SLOVENIAN("sl"),
    BULGARIAN("bg"),
    SERBIAN("sr"),
    CROATIAN("hr"),
    HEBREW("he"),
    LITHUANIAN("lt"),
    LATVIAN("lv"),
    ESTONIAN("et"),
    FILIPINO("tl"),
    AFRIKAANS("af"),
    BELARUSIAN("be"),
    CATALAN("ca"),
    GALICIAN("gl"),
    ICELANDIC("is"),
    IRISH("ga"),
    WELSH("cy"),
    SWAHILI("sw"),
    URDU("ur"),
    TAMIL("ta"),
    TELUGU("te"),
    MARATHI("mr"),
    BENGALI("bn"),
    PUNJABI("pa"),
    GUJARATI("gu"),
    SINHALA("si"),
    MALAYALAM("ml"),
    KANNADA("kn"),
    ALBANIAN("sq"),
    BOSNIAN("bs"),
    MACEDONIAN("mk"),
    NULL("");

    companion object {
        /** The type of a language code or a type name; [NULL] when none matches. */
        fun fromValue(value: String?): LanguageType {
            if (value.isNullOrEmpty()) return NULL
            return entries.firstOrNull { it.value.equals(value, ignoreCase = true) }
                ?: entries.firstOrNull { it.name.equals(value, ignoreCase = true) }
                ?: NULL
        }

        /** The type of a language tag such as "en", "en-US" or "pt_BR". */
        fun fromString(tag: String?): LanguageType =
            fromValue(tag?.substringBefore('-')?.substringBefore('_'))
    }
}
