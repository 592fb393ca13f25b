/*
 * Compiles a script of statements into reverse Polish form and runs it. parse reads statements
 * separated by semicolons until the tokens end or a closing brace appears. Each statement becomes
 * an operand-before-operator list by the shunting-yard method, wrapped in an ExpressionEvaluator.
 * A braced block is parsed by recursion and placed in that list as one operand. evaluate then runs
 * the statements in order with the same context and input.
 */
package com.kwai.network.core

import java.util.Stack

internal class RpnExpression(
    private val rpnList: List<ExpressionEvaluator>,
    src: String,
) : Expression {

    /**
     * Returns the last statement's value, or null for an empty script; earlier results are
     * discarded.
     */
    override fun evaluate(context: EvalContext?, input: Any?): Any? {
        var result: Any? = null
        rpnList.forEach { evaluator ->
            result = evaluator.evaluate(context, input)
        }
        return result
    }

    companion object RpnParser {

        fun parse(tokenReader: Tokenizer, baseName: String?): RpnExpression {
            val pos = tokenReader.pos
            val result = mutableListOf<ExpressionEvaluator>()
            while (true) {
                val token = tokenReader.nextToken()
                // A closing brace is consumed here, which ends a nested block and returns to the
                // parse call that saw the opening brace.
                if (token == null || token == Operator.RIGHT_BRACE) {
                    break
                }
                if (token == Operator.SEMICOLON) {
                    // skip the ";"
                    continue
                }
                // The statement loop below must read this token again as the start of the
                // statement.
                tokenReader.reset()
                // name is used only in error messages, e.g. root[0] for the first top-level
                // statement or block.block[2] for the third statement in a nested block.
                val name: String = StringBuilder().apply {
                    if (baseName != null && baseName.isNotEmpty()) {
                        append(baseName)
                        append(".block[")
                    } else {
                        append("root[")
                    }
                    append(result.size)
                    append("]")
                }.toString()

                // convert one statement into reverse polish notation (shunting-yard)
                val output = ArrayList<Any>()
                val stack = Stack<Operator>()
                val start = tokenReader.pos
                while (true) {
                    val next = tokenReader.nextToken() ?: break
                    if (next is Number || next is String || next is NamedAccessor) {
                        output.add(next)
                        continue
                    }
                    if (next !is Operator) {
                        throw IllegalArgumentException("unknown token $next: $tokenReader ($name)")
                    }
                    // flag bit 1 marks a function, which waits on the stack for its arguments
                    if ((next.flags and 1) == 0) {
                        // A comma flushes operators back to the nearest "(" of the enclosing call
                        // and keeps that "(" on the stack. With no "(" the comma stands outside
                        // any call.
                        if (next == Operator.COMMA) {
                            while (!stack.empty() && stack.peek() != Operator.LEFT_PAREN) {
                                output.add(stack.pop())
                            }
                            if (stack.empty()) {
                                throw IllegalArgumentException(
                                    "comma misplaced or parentheses mismatched: $tokenReader ($name)"
                                )
                            }
                            continue
                        }
                        if (next != Operator.LEFT_PAREN) {
                            if (next == Operator.RIGHT_PAREN) {
                                while (!stack.empty() && stack.peek() != Operator.LEFT_PAREN) {
                                    output.add(stack.pop())
                                }
                                if (stack.empty()) {
                                    throw IllegalArgumentException("parentheses mismatched: $tokenReader ($name)")
                                }
                                // The "(" is discarded; if a function sits under it, the call is
                                // complete and is emitted, so max(a, b) becomes a b max.
                                stack.pop()
                                if (!stack.empty()) {
                                    if ((stack.peek().flags and 1) != 0) {
                                        output.add(stack.pop())
                                    }
                                }
                                continue
                            }
                            if (next == Operator.SEMICOLON) {
                                break
                            }
                            // The closing brace is handed back so the enclosing parse loop
                            // consumes it and ends the block.
                            if (next == Operator.RIGHT_BRACE) {
                                tokenReader.reset()
                                break
                            }
                            if (next == Operator.LEFT_BRACE) {
                                output.add(parse(tokenReader, "block"))
                                continue
                            }
                            if (next.argCount == 0) {
                                output.add(next)
                                continue
                            }
                            // associativity 1 is left, 2 is right
                            while (!stack.empty()) {
                                val top = stack.peek()
                                val popTop = (next.associativity == 1 && next.precedence <= top.precedence) ||
                                    (next.associativity == 2 && next.precedence < top.precedence)
                                if (!popTop) {
                                    break
                                }
                                output.add(stack.pop())
                            }
                        }
                    }
                    stack.push(next)
                }
                // Leftover operators are flushed at the statement's end; an unmatched "(" or an
                // operator with associativity 0 is an error.
                while (!stack.empty()) {
                    val op = stack.pop()
                    if (op == Operator.LEFT_PAREN) {
                        throw IllegalArgumentException("parentheses mismatched: $tokenReader ($name)")
                    }
                    if ((op?.associativity ?: 0) == 0) {
                        throw IllegalArgumentException("syntax error: $tokenReader ($name)")
                    }
                    output.add(op)
                }
                // A statement with no output, such as an empty one, is not kept, so it takes no
                // index in later names. Its text is trimmed of spaces and control characters.
                if (output.isNotEmpty()) {
                    val text = tokenReader.source.substring(start, tokenReader.pos).trim { it <= ' ' }
                    result.add(ExpressionEvaluator(output, text))
                }
            }
            // The source span covers everything this call read, including a closing brace it
            // consumed.
            return RpnExpression(result, tokenReader.source.substring(pos, tokenReader.pos))
        }
    }
}
