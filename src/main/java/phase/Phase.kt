package phase

/**
 * 代表应用程序执行过程中的特定阶段或状态 (Represents a specific phase or state within the application's execution).
 *
 * @property name 阶段的名称或标识符 (The name or identifier of the phase).
 */
class Phase(val name: String) {
    override fun toString(): String = "Phase('$name')"
}
