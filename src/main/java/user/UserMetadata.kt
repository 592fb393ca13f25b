package user

/** The user data attached to reports (id and custom keys). */
class UserMetadata {
    var userId: String? = null
    val customKeys: MutableMap<String, String> = HashMap()
}
