/*
 * Stand-in for the Vico 2.x chart library's multiplatform module (not served here), written from
 * the calls in features/phase_monitoring/ui: only the members called there. Values the model carries beside its series, looked up by key.
 */
package com.patrykandpatrick.vico.multiplatform.common.data

open class ExtraStore internal constructor() {
    internal val values = mutableMapOf<Key<*>, Any>()

    /** Keys compare by identity. */
    class Key<T>

    @Suppress("UNCHECKED_CAST")
    fun <T> getOrNull(key: Key<T>): T? = values[key] as T?
}

class MutableExtraStore internal constructor() : ExtraStore() {
    operator fun <T : Any> set(key: Key<T>, value: T) {
        values[key] = value
    }
}
