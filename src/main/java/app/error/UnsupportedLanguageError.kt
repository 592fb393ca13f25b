package app.error

/** A language type that has no locale. */
class UnsupportedLanguageError : RuntimeException()
