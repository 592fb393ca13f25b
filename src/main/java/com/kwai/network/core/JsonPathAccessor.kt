/*
 * Expression accessor that reads and writes values at a path in the evaluation context's root
 * object. Its FACTORY turns the name "$" into an accessor with a null path for the whole root. It
 * turns "$.x" into one with path "x". Any other name gives null, so another factory can handle it.
 */
package com.kwai.network.core

class JsonPathAccessor(name: String, private val path: String?) : NamedAccessor(name) {
    override fun evaluate(ec: EvalContext?, data: Any?): Any? {
        return ObjectPathResolver.resolvePath(ec?.root, path)
    }

    override fun set(ec: EvalContext?, data: Any?) {
        // With a null context or root, set does nothing. Otherwise the root must be a
        // PathAccessible that allows setting.
        val root = ec?.root ?: return
        if (root is PathAccessible && (root as PathAccessible).canSetPath()) {
            (root as PathAccessible).setPath(path, data)
        } else {
            throw IllegalArgumentException("can't set path for $root")
        }
    }

    companion object {
        val FACTORY: RefFactory = object : RefFactory {
            override fun priority(): Int {
                return 6
            }

            override fun create(name: String): NamedAccessor? {
                if (name.startsWith("$")) {
                    if (name.length == 1) {
                        return JsonPathAccessor(name, null)
                    }

                    if (name.startsWith("$.")) {
                        // Example: "$.a.b" gives path "a.b". "$a" starts with "$" but not "$.", so
                        // it gives null.
                        val path = name.substring(2)
                        return JsonPathAccessor(name, path)
                    }
                }

                return null
            }
        }
    }
}
