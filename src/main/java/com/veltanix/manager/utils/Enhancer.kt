/*
 * Defines a plug-in that a state holder starts with its coroutine scope, action dispatch and state
 * flow, with an optional clean-up on destroy.
 */
package com.veltanix.manager.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * A hook attached to a state holder.
 *
 * - [onCreate] receives a scope, a way to dispatch [Action]s and the state flow.
 * - [onDestroy] does nothing unless overridden.
 */
interface Enhancer<A : Action, S : State> {
    fun onCreate(
        scope: CoroutineScope,
        dispatch: (A) -> Unit,
        state: StateFlow<S>,
    )

    fun onDestroy() {}
}
