package com.kwai.network.core;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import java.util.HashSet;

public class ExpressionParser
{
    public final String expression;
    public char[] chars;
    public final int start;
    public final int end;
    public int pos;
    public OperatorRegistry context;

    public int lastMark = -1;
    public Object value = null;
    public HashSet<String> refNames = new HashSet<>();

    public ExpressionParser(String expression, int start, int end, OperatorRegistry context)
    {
        this.expression = expression;
        this.chars = this.expression.toCharArray();
        this.start = start;
        this.end = end;
        this.pos = start;
        this.context = context;
    }

    public final Number parseNumber(String s, int dotIndex)
    {
        if (dotIndex == -1)
        {
            try
            {
                return Integer.parseInt(s);
            }
            catch (NumberFormatException ignore)
            {
            }
        }
        return Double.parseDouble(s);
    }

    public void resetToMark()
    {
        if (this.lastMark == -1)
        {
            throw new IllegalStateException();
        }
        this.pos = this.lastMark;
        this.lastMark = -1;
        this.value = null;
    }

    @Override
    @NonNull
    public String toString()
    {
        int end2 = this.pos;
        if (this.pos > this.start)
        {
            end2--;
        }
        int lowerBound = Math.max(end2 - 30, this.start);
        int start2 = end2;
        while (start2 > lowerBound)
        {
            char c = this.chars[start2 - 1];
            if (c != ';' && c != '{' && c != '}')
            {
                start2--;
            }
            else
            {
                break;
            }
        }
        int end3 = Math.min(end2 + 30, this.end);
        while (end2 < end3)
        {
            char c2 = this.chars[end2];
            if (c2 != ';' && c2 != '{' && c2 != '}')
            {
                end2++;
            }
            else
            {
                end2++;
                break;
            }
        }
        String s = this.expression.substring(start2, this.pos) + '^' + this.expression.substring(this.pos, end2);
        return s.trim();
    }

    @SuppressLint("MethodCyclomaticComplexity")
    public Object parseToken()
    {
        StringBuilder svalue = null;
        StringBuilder symbol = null;
        StringBuilder symbol2 = null;
        StringBuilder symbol3 = null;
        int dotIndex = -1;

        this.lastMark = this.pos;
        Object value2 = null;
        while (true)
        {
            if (this.pos < this.end)
            {
                char ch = this.chars[this.pos];
                if (svalue == null && symbol2 == null && symbol == null)
                {
                    if ((ch >= '0' && ch <= '9') || ch == '.')
                    {
                        symbol2 = new StringBuilder();
                        symbol2.append(ch);
                    }
                    else if (ch == ' ' || ch == '\t' || ch == '\n' || ch == '\r')
                    {
                        // skip whitespace
                    }
                    else if ((ch >= 'a' && ch <= 'z') || ch == '_' || (ch >= 'A' && ch <= 'Z') || ch == '$')
                    {
                        symbol = new StringBuilder();
                        symbol.append(ch);
                    }
                    else if (ch == '\"')
                    {
                        svalue = new StringBuilder();
                    }
                    else if (ch != '-' || (this.value != null && (!(this.value instanceof Operator) || this.value == Operator.RIGHT_PAREN)))
                    {
                        char ch2 = ' ';
                        if (this.pos + 1 < this.end)
                        {
                            ch2 = this.chars[this.pos + 1];
                        }
                        if (ch2 == '=')
                        {
                            if (ch == '=')
                            {
                                value2 = Operator.EQUAL;
                                this.pos += 2;
                                break;
                            }
                            else if (ch == '!')
                            {
                                value2 = Operator.NOT_EQUAL;
                                this.pos += 2;
                                break;
                            }
                            else if (ch == '<')
                            {
                                value2 = Operator.LESS_EQUAL;
                                this.pos += 2;
                                break;
                            }
                            else if (ch == '>')
                            {
                                value2 = Operator.GREATER_EQUAL;
                                this.pos += 2;
                                break;
                            }
                        }
                        else
                        {
                            if (ch == '&' && ch2 == '&')
                            {
                                value2 = Operator.AND;
                                this.pos += 2;
                                break;
                            }
                            else if (ch == '|' && ch2 == '|')
                            {
                                value2 = Operator.OR;
                                this.pos += 2;
                                break;
                            }
                        }
                        if (ch < this.context.getCharOperators().length)
                        {
                            Operator op = this.context.getCharOperators()[ch];
                            if (op != null)
                            {
                                value2 = op;
                                this.pos += 1;
                                break;
                            }
                        }
                        throw new IllegalArgumentException("syntax error: " + this);
                    }
                    else
                    {
                        // a leading minus sign starts a negative number
                        symbol2 = new StringBuilder();
                        symbol2.append(ch);
                    }
                    this.pos += 1;
                }
                else
                {
                    if (symbol2 != null)
                    {
                        if ((ch >= '0' && ch <= '9') || ch == '.')
                        {
                            if (ch == '.')
                            {
                                dotIndex = symbol2.length();
                            }
                            symbol2.append(ch);
                            this.pos += 1;
                        }
                        else
                        {
                            value2 = parseNumber(symbol2.toString(), dotIndex);
                            break;
                        }
                    }
                    else if (svalue != null)
                    {
                        if (ch == '\\')
                        {
                            char nch = '\u0000';
                            if (this.pos + 1 < this.end)
                            {
                                nch = this.chars[this.pos + 1];
                            }
                            if (nch == 'n')
                            {
                                svalue.append('\n');
                            }
                            else if (nch == '\\')
                            {
                                svalue.append('\\');
                            }
                            else if (nch == '\"')
                            {
                                svalue.append('\"');
                            }
                            else if (nch == '\'')
                            {
                                svalue.append('\'');
                            }
                            else if (nch == 't')
                            {
                                svalue.append('\t');
                            }
                            else if (nch == 'r')
                            {
                                svalue.append('\r');
                            }
                            else if (nch == 'b')
                            {
                                svalue.append('\b');
                            }
                            else if (nch == 'f')
                            {
                                svalue.append('\f');
                            }
                            else if (nch == 'u')
                            {
                                if (this.pos + 2 + 3 >= this.end)
                                {
                                    throw new IllegalArgumentException("unicode error: " + this);
                                }
                                try
                                {
                                    char uchar = (char) Integer.parseInt(this.expression.substring(this.pos + 2, this.pos + 6), 16);
                                    svalue.append(uchar);
                                    this.pos += 4;
                                }
                                catch (NumberFormatException e)
                                {
                                    throw new IllegalArgumentException("unicode error: " + this);
                                }
                            }
                            else
                            {
                                throw new IllegalArgumentException("unicode error: " + this);
                            }
                            this.pos += 1;
                        }
                        else if (ch == '\"')
                        {
                            value2 = svalue.toString();
                            this.pos += 1;
                            break;
                        }
                        else
                        {
                            svalue.append(ch);
                        }
                        this.pos += 1;
                    }
                    else if (symbol3 != null)
                    {
                        if ((ch >= '0' && ch <= '9') || (ch >= 'a' && ch <= 'z') || ch == '_' || (ch >= 'A' && ch <= 'Z'))
                        {
                            symbol3.append(ch);
                            this.pos += 1;
                        }
                        else if (ch == ')')
                        {
                            String refname = symbol3.toString();
                            Operator op2 = this.context.getOperatorsByName().get(refname);
                            if (op2 == null)
                            {
                                this.refNames.add(refname);
                            }
                            this.pos += 1;
                            value2 = new HasFunction("has(" + refname + ")", op2 == null ? 0 : 1);
                            break;
                        }
                        else
                        {
                            throw new IllegalArgumentException("has(symbol) syntax error: " + this);
                        }
                    }
                    else if ((ch >= '0' && ch <= '9') || (ch >= 'a' && ch <= 'z') || ch == '_' || (ch >= 'A' && ch <= 'Z') || ch == '$')
                    {
                        symbol.append(ch);
                        this.pos += 1;
                    }
                    else
                    {
                        if (ch == '.')
                        {
                            dotIndex = symbol.length();
                            symbol.append(ch);
                            this.pos += 1;
                        }
                        else if (ch == '(' && symbol.length() == 3 && symbol.indexOf("has") == 0)
                        {
                            symbol3 = new StringBuilder();
                            this.pos += 1;
                        }
                        else
                        {
                            value2 = resolveRef(symbol, dotIndex);
                            break;
                        }
                    }
                }
            }
            else
            {
                if (symbol2 != null)
                {
                    value2 = parseNumber(symbol2.toString(), dotIndex);
                    break;
                }
                else if (svalue != null)
                {
                    throw new IllegalArgumentException("string not closed: " + this);
                }
                else if (symbol != null)
                {
                    value2 = resolveRef(symbol, dotIndex);
                    break;
                }
                break;
            }
        }
        this.value = value2;
        return this.value;
    }

    public final Object resolveRef(StringBuilder symbol, int dotIndex)
    {
        String refname = symbol.toString();
        if (dotIndex == -1)
        {
            refname = symbol.toString();
            Operator op = this.context.getOperatorsByName().get(refname);
            if (op != null)
            {
                return op;
            }
        }
        try
        {
            for (RefFactory fn : this.context.getRefFactories())
            {
                NamedAccessor ev = fn.create(refname);
                if (ev != null)
                {
                    return ev;
                }
            }
            throw new IllegalArgumentException("unknown ref: " + refname);
        }
        catch (IllegalArgumentException e)
        {
            if (this.refNames.contains(refname))
            {
                return new UnknownRef(refname);
            }
            throw new IllegalArgumentException(e.getMessage() + ": " + this);
        }
    }
}
