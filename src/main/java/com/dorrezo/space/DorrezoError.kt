package com.dorrezo.space

/**
 * An SDK error: init 101-105, placement 112, load 701/702, show 703/704, init request 705.
 */
class DorrezoError(val code: Int, val msg: String) {
    override fun toString(): String = "DorrezoError(code=$code, msg=$msg)"
}
