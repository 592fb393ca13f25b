/*
 * Converts between java.util.Locale and the app's LanguageType enum in both directions.
 * toLanguageType reads only the language code, so region and script are dropped. Any language code
 * not listed becomes LanguageType.NULL, and several languages accept both an older and a newer
 * code. toLocale picks one fixed locale per type, most of them with a country, and turns NULL into
 * the default locale. A round trip therefore normalizes rather than preserves: zh-TW becomes
 * CHINESE and then Locale.SIMPLIFIED_CHINESE, and an unlisted language such as "eo" comes back as
 * Locale.getDefault().
 */
package app.locale

import app.error.UnsupportedLanguageError
import com.torrerix.design.localization.LanguageType
import java.util.Locale

/**
 * 将 Locale 转换为 LanguageType
 */
fun Locale.toLanguageType(): LanguageType = when (language) {
    "zh" -> LanguageType.CHINESE
    "en" -> LanguageType.ENGLISH
    "de" -> LanguageType.GERMAN
    "es" -> LanguageType.ESPANOL
    "fr" -> LanguageType.FRENCH
    "it" -> LanguageType.ITALIAN
    "pt" -> LanguageType.PORTUGUESE
    "ru" -> LanguageType.RUSSIAN
    "sv" -> LanguageType.SWEDISH
    "ar" -> LanguageType.ARABIC
    "ja" -> LanguageType.JAPANESE
    "ko" -> LanguageType.KOREAN
    "nl" -> LanguageType.DUTCH
    "tr" -> LanguageType.TURKISH
    "hi" -> LanguageType.HINDI
    "in", "id" -> LanguageType.INDONESIAN
    "th" -> LanguageType.THAI
    "vi" -> LanguageType.VIETNAMESE
    "pl" -> LanguageType.POLISH
    "uk" -> LanguageType.UKRAINIAN
    "fa" -> LanguageType.PERSIAN
    "ms" -> LanguageType.MALAY
    "cs" -> LanguageType.CZECH
    "da" -> LanguageType.DANISH
    "fi" -> LanguageType.FINNISH
    "no", "nb" -> LanguageType.NORWEGIAN
    "el" -> LanguageType.GREEK
    "hu" -> LanguageType.HUNGARIAN
    "ro" -> LanguageType.ROMANIAN
    "sk" -> LanguageType.SLOVAK
    "sl" -> LanguageType.SLOVENIAN
    "bg" -> LanguageType.BULGARIAN
    "sr" -> LanguageType.SERBIAN
    "hr" -> LanguageType.CROATIAN
    "he", "iw" -> LanguageType.HEBREW
    "lt" -> LanguageType.LITHUANIAN
    "lv" -> LanguageType.LATVIAN
    "et" -> LanguageType.ESTONIAN
    "tl", "fil" -> LanguageType.FILIPINO
    "af" -> LanguageType.AFRIKAANS
    "be" -> LanguageType.BELARUSIAN
    "ca" -> LanguageType.CATALAN
    "gl" -> LanguageType.GALICIAN
    "is" -> LanguageType.ICELANDIC
    "ga" -> LanguageType.IRISH
    "cy" -> LanguageType.WELSH
    "sw" -> LanguageType.SWAHILI
    "ur" -> LanguageType.URDU
    "ta" -> LanguageType.TAMIL
    "te" -> LanguageType.TELUGU
    "mr" -> LanguageType.MARATHI
    "bn" -> LanguageType.BENGALI
    "pa" -> LanguageType.PUNJABI
    "gu" -> LanguageType.GUJARATI
    "si" -> LanguageType.SINHALA
    "ml" -> LanguageType.MALAYALAM
    "kn" -> LanguageType.KANNADA
    "sq" -> LanguageType.ALBANIAN
    "bs" -> LanguageType.BOSNIAN
    "mk" -> LanguageType.MACEDONIAN
    else -> LanguageType.NULL
}

/**
 * LanguageType 转为 Locale
 */
fun LanguageType.toLocale(): Locale = when (this) {
    // This constant carries a country, unlike the ENGLISH and GERMAN constants below, which have a
    // language but no country.
    LanguageType.CHINESE  -> Locale.SIMPLIFIED_CHINESE
    LanguageType.ENGLISH  -> Locale.ENGLISH
    LanguageType.GERMAN   -> Locale.GERMAN
    // Regional variants collapse to the one country chosen here: es-MX maps to ESPANOL and comes
    // back as es-ES, and pt-BR likewise comes back as pt-PT below.
    LanguageType.ESPANOL  -> Locale("es", "ES")
    LanguageType.FRENCH   -> Locale("fr", "FR")
    LanguageType.ITALIAN  -> Locale("it", "IT")
    LanguageType.PORTUGUESE -> Locale("pt", "PT")
    LanguageType.RUSSIAN  -> Locale("ru", "RU")
    LanguageType.SWEDISH  -> Locale("sv", "SE")
    LanguageType.ARABIC   -> Locale("ar", "SA")
    LanguageType.JAPANESE -> Locale("ja", "JP")
    LanguageType.KOREAN   -> Locale("ko", "KR")
    LanguageType.DUTCH    -> Locale("nl", "NL")
    LanguageType.TURKISH  -> Locale("tr", "TR")
    LanguageType.HINDI    -> Locale("hi", "IN")
    // The forward mapping accepts both "in" and "id", but this direction always emits "id". HEBREW
    // ("iw"/"he") and FILIPINO ("tl"/"fil") follow the same pattern.
    LanguageType.INDONESIAN -> Locale("id", "ID")
    LanguageType.THAI     -> Locale("th", "TH")
    LanguageType.VIETNAMESE -> Locale("vi", "VN")
    LanguageType.POLISH   -> Locale("pl", "PL")
    LanguageType.UKRAINIAN -> Locale("uk", "UA")
    LanguageType.PERSIAN  -> Locale("fa", "IR")
    LanguageType.MALAY    -> Locale("ms", "MY")
    LanguageType.CZECH    -> Locale("cs", "CZ")
    LanguageType.DANISH   -> Locale("da", "DK")
    LanguageType.FINNISH  -> Locale("fi", "FI")
    // Both "no" and "nb" arrive as NORWEGIAN, and only "no" with country NO comes back, so an nb
    // locale does not round-trip unchanged.
    LanguageType.NORWEGIAN -> Locale("no", "NO")
    LanguageType.GREEK -> Locale("el", "GR")
    LanguageType.HUNGARIAN -> Locale("hu", "HU")
    LanguageType.ROMANIAN -> Locale("ro", "RO")
    LanguageType.SLOVAK -> Locale("sk", "SK")
    LanguageType.SLOVENIAN -> Locale("sl", "SI")
    LanguageType.BULGARIAN -> Locale("bg", "BG")
    LanguageType.SERBIAN -> Locale("sr", "RS")
    LanguageType.CROATIAN -> Locale("hr", "HR")
    LanguageType.HEBREW -> Locale("he", "IL")
    LanguageType.LITHUANIAN -> Locale("lt", "LT")
    LanguageType.LATVIAN -> Locale("lv", "LV")
    LanguageType.ESTONIAN -> Locale("et", "EE")
    LanguageType.FILIPINO -> Locale("fil", "PH")
    LanguageType.AFRIKAANS -> Locale("af", "ZA")
    LanguageType.BELARUSIAN -> Locale("be", "BY")
    // CATALAN and GALICIAN share the ES country with ESPANOL, so only the language code tells
    // these three apart.
    LanguageType.CATALAN -> Locale("ca", "ES")
    LanguageType.GALICIAN -> Locale("gl", "ES")
    LanguageType.ICELANDIC -> Locale("is", "IS")
    LanguageType.IRISH -> Locale("ga", "IE")
    LanguageType.WELSH -> Locale("cy", "GB")
    LanguageType.SWAHILI -> Locale("sw", "KE")
    LanguageType.URDU -> Locale("ur", "PK")
    LanguageType.TAMIL -> Locale("ta", "IN")
    LanguageType.TELUGU -> Locale("te", "IN")
    LanguageType.MARATHI -> Locale("mr", "IN")
    LanguageType.BENGALI -> Locale("bn", "BD")
    LanguageType.PUNJABI -> Locale("pa", "IN")
    LanguageType.GUJARATI -> Locale("gu", "IN")
    LanguageType.SINHALA -> Locale("si", "LK")
    LanguageType.MALAYALAM -> Locale("ml", "IN")
    LanguageType.KANNADA -> Locale("kn", "IN")
    LanguageType.ALBANIAN -> Locale("sq", "AL")
    LanguageType.BOSNIAN -> Locale("bs", "BA")
    LanguageType.MACEDONIAN -> Locale("mk", "MK")
    // NULL is what toLanguageType returns for unlisted languages, so it resolves to the default
    // locale as read at call time. Any LanguageType value not named in this when throws
    // UnsupportedLanguageError instead.
    LanguageType.NULL     -> Locale.getDefault()
    else                  -> throw UnsupportedLanguageError()
}
