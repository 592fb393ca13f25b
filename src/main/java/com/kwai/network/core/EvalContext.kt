package com.kwai.network.core

/**
 * State an expression runs against: the root for "$" paths, the current value and named variables.
 */
open class EvalContext {
    @JvmField
    var root: Any? = null

    @JvmField
    var value: Any? = null

    @JvmField
    var variables: MutableMap<String, Any?>? = null
}

/** A compiled expression. */
interface Expression {
    fun evaluate(ec: EvalContext?, data: Any?): Any?

    companion object {
        /** Compiles the source the parser spans, with the parser's operators. */
        @JvmStatic
        fun parse(parser: ExpressionParser, name: String?): Expression =
            RpnExpression.parse(Tokenizer(parser.expression, parser.start, parser.end, parser.context), name)
    }
}

/** Resolves a name in an expression to an accessor; lower priority is asked first. */
interface RefFactory {
    fun priority(): Int

    fun create(name: String): NamedAccessor?
}

/** An object that resolves (and may set) a dotted path itself. */
interface PathAccessible {
    fun getPath(path: String?): Any?

    fun canSetPath(): Boolean

    fun setPath(path: String?, value: Any?)
}
