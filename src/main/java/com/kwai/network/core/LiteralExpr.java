/*
 * Named constants for expression references. The literals null, nil, true and false are registered
 * by name in a static map. FACTORY resolves a reference name to one of them, and evaluate returns
 * that constant's fixed value whatever the context or argument.
 */
package com.kwai.network.core;

import java.util.HashMap;

public class LiteralExpr extends NamedAccessor
{
    public static final RefFactory FACTORY = new RefFactory()
    {
        @Override
        public NamedAccessor create(String name)
        {
            return LiteralExpr.REGISTRY.get(name);
        }

        @Override
        public int priority()
        {
            return 5;
        }
    };
    public static final LiteralExpr NULL = new LiteralExpr("null", null);
    /**
     * nil is a second spelling of null; both evaluate to a Java null.
     */
    public static final LiteralExpr NIL = new LiteralExpr("nil", null);
    public static final LiteralExpr TRUE = new LiteralExpr("true", Boolean.TRUE);
    public static final LiteralExpr FALSE = new LiteralExpr("false", Boolean.FALSE);
    /**
     * The map is initialised before the static block below runs, because static initialisers run
     * in textual order; register is public, so later calls can add or replace names.
     */
    public static final HashMap<String, LiteralExpr> REGISTRY = new HashMap<>();
    public final Object value;

    static
    {
        register(NULL);
        register(NIL);
        register(TRUE);
        register(FALSE);
    }

    public LiteralExpr(String name, Object ov)
    {
        super(name);
        this.value = ov;
    }

    @Override
    public Object evaluate(EvalContext context, Object arg)
    {
        return this.value;
    }

    public static void register(LiteralExpr v)
    {
        REGISTRY.put(v.getName(), v);
    }
}
