package com.kwai.network.core

/** The scope a ConstantDelegate function answers from: its owner resolves the argument. */
class ConstantScope(@JvmField val owner: Resolver) {
    fun interface Resolver {
        fun resolve(arg: Any?): Any
    }
}
