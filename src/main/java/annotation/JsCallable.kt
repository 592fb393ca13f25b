package annotation

/** Marks a bridge method that the game page calls by name (through reflection). */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class JsCallable
