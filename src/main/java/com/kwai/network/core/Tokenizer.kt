/*
 * Splits source between start and end into expression tokens, one per nextToken call: Int or
 * Double numbers, string literals with escapes decoded, Operator values, and references resolved
 * through the OperatorRegistry. nextToken records each token's start in mark so reset can rewind
 * exactly one token, and stores each result in value, which the next call reads to tell a minus
 * sign from a negative number. Errors are IllegalArgumentExceptions ending with toString's view of
 * the statement around pos.
 */
package com.kwai.network.core

internal class Tokenizer(val source: String, val start: Int, val end: Int, private val symbols: OperatorRegistry) {
    private val chars = source.toCharArray()
    var pos = start
    /**
     * Start of the last token, for reset; -1 means there is nothing to rewind.
     */
    private var mark = -1
    var value: Any? = null

    private fun parseNumber(s: String, i: Int): Any {
        // i is the index of a '.' in s, or -1: "42" gives Int 42, "2.5" gives Double 2.5, and
        // digits too big for Int fall back to Double.
        return if (i == -1) s.toIntOrNull() ?: s.toDouble() else s.toDouble()
    }

    private fun toToken(sb: StringBuilder?, np: Int): Any? {
        var s = sb.toString()
        // A plain word is first looked up as an operator name, then as a reference; a dotted word
        // such as a.b goes straight to findRef, whose IllegalArgumentException is rethrown with
        // the position view appended.
        return if (np == -1) (symbols.operatorsByName[s] ?: try {
            symbols.findRef(s)
        } catch (e: IllegalArgumentException) {
            throw IllegalArgumentException("${e.message}: $this")
        }) else try {
            symbols.findRef(s)
        } catch (e: IllegalArgumentException) {
            throw IllegalArgumentException("${e.message}: $this")
        }
    }

    fun reset() {
        // Only one token can be undone; a second reset without a new nextToken throws.
        if (mark == -1) throw IllegalStateException()
        pos = mark
        mark = -1
        value = null
    }

    // Shows the statement around the current position, marked with '^'.
    override fun toString(): String {
        var cp = pos
        if (cp > start) {
            cp -= 1
        }
        // The window reaches up to 30 chars each way, cut after a ';', '{' or '}' behind cp and at
        // the first one ahead, included; for "a=1;b+c" with pos 5 this gives "b^+c".
        val lower = if (cp - 30 <= start) start else cp - 30
        var s = cp
        while (s > lower) {
            if (chars[s - 1] == ';' || chars[s - 1] == '}' || chars[s - 1] == '{') {
                break
            }
            s--
        }
        val e = if (cp + 30 >= end) end else cp + 30
        while (cp < e) {
            if (chars[cp] == ';' || chars[cp] == '}' || chars[cp] == '{') {
                cp++
                break
            }
            cp++
        }
        val str = "${source.substring(s, pos)}^${source.substring(pos, cp)}"
        // Strips chars up to ' ' from both ends: first advances fl, then moves el back.
        var fl = 0
        var el = str.length - 1
        var done = false
        while (fl <= el) {
            val test = str[if (!done) fl else el]
            val ended = test <= ' '
            if (!done) {
                if (ended) {
                    fl++
                } else {
                    done = true
                }
            } else {
                if (ended) {
                    el--
                } else {
                    break
                }
            }
        }
        return str.substring(fl, el + 1)
    }

    fun nextToken(): Any? {
        mark = pos
        // Index of the last '.' appended to the buffer after its first char, or -1 if none.
        var toInt = -1
        var numBuf: StringBuilder? = null
        var strBuf: StringBuilder? = null
        var varBuf: StringBuilder? = null

        while (pos < end) {
            val c = chars[pos]
            when {
                (numBuf != null || strBuf != null || varBuf != null) -> when {
                    numBuf != null -> when {
                        (c < '0' || c > '9') -> when {
                            (c == '.') -> {
                                toInt = numBuf.length
                                numBuf.append(c)
                            }

                            else -> {
                                // The terminating char is not consumed: "12+" returns Int 12 with
                                // pos on '+'.
                                value = parseNumber(numBuf.toString(), toInt)
                                return value
                            }
                        }

                        else -> numBuf.append(c)
                    }

                    strBuf != null -> when {
                        (c == '\\') -> {
                            // A backslash as the last char gives 0 here, which falls to the escape
                            // error below.
                            val cp1 = if (pos + 1 < end) chars[pos + 1] else 0.toChar()
                            if (cp1 == 'u') {
                                // The escape needs four hex digits after the 'u'; non-hex digits
                                // also raise the unicode error.
                                if (pos + 5 >= end) throw IllegalArgumentException("unicode error: $this")
                                try {
                                    val uni = pos + 2
                                    val value = source.substring(uni, pos + 6).toInt(16)
                                    strBuf.append(value.toChar())
                                } catch (ex: NumberFormatException) {
                                    throw IllegalArgumentException("unicode error: $this")
                                }
                                // Together with the pos++ at the loop's end this moves past all
                                // six chars of the escape.
                                pos += 5
                            } else {
                                strBuf.append(
                                    when (cp1) {
                                        '"' -> '"'
                                        '\\' -> '\\'
                                        '\'' -> '\''
                                        'b' -> '\b'
                                        'f' -> '\u000C'
                                        'n' -> '\n'
                                        'r' -> '\r'
                                        't' -> '\t'
                                        else -> throw IllegalArgumentException("unicode error: $this")
                                    }
                                )
                                // With the loop's pos++ this skips both the backslash and the
                                // escaped char.
                                pos += 1
                            }
                        }

                        (c == '"') -> {
                            // Unlike numbers and words, the closing quote is consumed.
                            value = strBuf.toString()
                            pos += 1
                            return value
                        }

                        else -> strBuf.append(c)
                    }

                    else -> when {
                        ((c in '0'..'9' || c in 'a'..'z' || c == '_' || c in 'A'..'Z' || c == '$')) -> varBuf?.append(
                            c
                        )

                        else -> when {
                            (c == '.') -> {
                                // A dot keeps the word going, so a.b becomes one name sent to
                                // findRef.
                                toInt = varBuf?.length ?: 0
                                varBuf?.append(c)
                            }

                            else -> {
                                // Any other char ends the word and is left for the next call.
                                value = toToken(varBuf, toInt)
                                return value
                            }
                        }
                    }
                }

                else -> when {
                    ((c in '0'..'9') || c == '.') -> numBuf = StringBuilder().also { it.append(c) }
                    ((c in 'a'..'z') || c == '_' || (c in 'A'..'Z') || c == '$') -> varBuf =
                        StringBuilder().also { it.append(c) }

                    (c == '"') -> strBuf = StringBuilder()
                    (c == ' ' || c == '\t' || c == '\n' || c == '\r') -> {
                    }

                    else -> {
                        // A '-' at the start or after an operator other than ')', and followed by a digit or '.',
                        // begins a negative number.
                        when {
                            (c == '-') -> when (value) {
                                null, is Operator -> {
                                    if (value != Operator.RIGHT_PAREN && pos + 1 < end && (chars[pos + 1] in '0'..'9' || chars[pos + 1] == '.')) {
                                        numBuf = StringBuilder().also { it.append(c) }
                                        // continue skips the pos++ at the loop's end, so '-' is
                                        // consumed once and the digits that follow go into numBuf.
                                        pos++
                                        continue
                                    }
                                }

                                else -> {
                                }
                            }
                        }
                        // c1 is 0 at the last char; two-char operators are matched first, so "<="
                        // is never split into '<' and '='.
                        val c1 = if (pos + 1 < end) chars[pos + 1] else 0.toChar()
                        when {
                            (c1 == '=') -> {
                                // Only !, <, = and > pair with '='; any other char here falls
                                // through to the single-char table.
                                when {
                                    (c == '!') -> {
                                        pos += 2
                                        value = Operator.NOT_EQUAL
                                        return value
                                    }

                                    (c == '<') -> {
                                        pos += 2
                                        value = Operator.LESS_EQUAL
                                        return value
                                    }

                                    (c == '=') -> {
                                        pos += 2
                                        value = Operator.EQUAL
                                        return value
                                    }

                                    (c == '>') -> {
                                        pos += 2
                                        value = Operator.GREATER_EQUAL
                                        return value
                                    }
                                }
                            }

                            (c == '&' && c1 == '&') -> {
                                pos += 2
                                value = Operator.AND
                                return value
                            }

                            (c == '|' && c1 == '|') -> {
                                pos += 2
                                value = Operator.OR
                                return value
                            }
                        }
                        // charOperators is indexed by char code; codes beyond its size or with no
                        // entry are syntax errors.
                        if (c.toInt() < symbols.charOperators.size) {
                            val op = symbols.charOperators[c.toInt()]
                            if (op != null) {
                                pos++
                                value = op
                                return op
                            }
                        }
                        throw IllegalArgumentException("syntax error: $this")
                    }
                }
            }
            // Reached only for chars taken into a buffer or skipped as whitespace, since every
            // token return happens before this.
            pos++
        }
        when {
            // At end of input a pending number or word is finished as if a terminator followed,
            // while an open string throws.
            numBuf != null -> {
                value = parseNumber(numBuf.toString(), toInt)
                return value
            }

            strBuf != null -> throw IllegalArgumentException("string not closed: $this")

            varBuf != null -> {
                value = toToken(varBuf, toInt)
                return value as Any
            }

            else -> value = null
        }
        // Only whitespace remained, so value is cleared and null marks the end of input.
        return null
    }
}
