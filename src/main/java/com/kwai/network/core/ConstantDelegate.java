/*
 * Exposes a constant lookup as a builtin function: apply ignores the context and the second
 * argument and resolves the first argument through the owner of the enclosing ConstantScope.
 */
package com.kwai.network.core;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ConstantDelegate extends BuiltinFunction {
    public final ConstantScope outer;

    public ConstantDelegate(String name, int arity, ConstantScope outer) {
        super(name, arity, 4);
        this.outer = outer;
    }

    @Override
    @NotNull
    public Object apply(@Nullable EvalContext context, @Nullable Object arg0, @Nullable Object arg1) {
        return this.outer.owner.resolve(arg0);
    }
}
