/*
 * Holds screen state in a StateFlow and routes every dispatched action through a Pipeline built
 * from the supplied middlewares. The Pipeline's applyState hook runs the subclass's reduce inside
 * an atomic update, and its publishEffect hook feeds a buffered one-shot effects flow. Enhancers
 * receive the scope, dispatch and state on the main dispatcher after construction, and are torn
 * down when viewModelScope's job completes.
 */
package com.veltanix.manager.utils

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.veltanix.logger.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * A [ViewModel] specialised for a Redux-style unidirectional flow.
 *
 *  - Owns a [StateFlow] of [S], exposed via [state].
 *  - Subclasses implement [reduce] (synchronous, pure action → state).
 *  - Async side effects live in [Middleware]s.
 *  - One-shot events flow through [effects].
 *
 * Concurrency note: [reduce] is applied via [MutableStateFlow.update], so it
 * may be invoked multiple times under contention. Keep it pure — no IO, no
 * logging, no side effects. Use a [Middleware] for those.
 */
abstract class ReduxViewModel<S : State, A : Action, E : Effect>(
    initialState: S,
    middlewares: (CoroutineScope) -> List<Middleware<A, E>> = { emptyList() },
    /**
     * Enhancers attached to this ViewModel. They are created on the main
     * thread after construction and destroyed when the ViewModel's scope
     * completes.
     */
    enhancers: List<Enhancer<A, S>> = emptyList(),
) : ViewModel() {

    private val _state = MutableStateFlow(initialState)
    val state: StateFlow<S> = _state

    // With no replay, an effect reaches only collectors present when it is emitted; tryEmit fails
    // only once 64 undelivered effects are buffered for slow subscribers.
    private val _effects = MutableSharedFlow<E>(
        replay = 0,
        extraBufferCapacity = 64,
    )
    val effects: SharedFlow<E> = _effects.asSharedFlow()

    // Built in the initializer, so middlewares(viewModelScope) runs once during construction. The
    // update lambda ignores its argument, so reduce must read currentState itself; when the
    // compare-and-set is retried, reduce is called again and sees the fresh value.
    private val pipeline: Pipeline<A, E> = Pipeline(
        middlewares = middlewares(viewModelScope),
        sideEffectEmitter = ::publishEffect,
        finalDispatcher = { action -> _state.update { reduce(action) } },
    )

    init {
        // Enhancers are created on the main thread.
        viewModelScope.launch(Dispatchers.Main) {
            // Launched rather than called directly, so onCreate runs only after the subclass
            // constructor has finished.
            enhancers.forEach { it.onCreate(viewModelScope, ::dispatch, state) }
        }
        // Tear down enhancers when the ViewModel's scope completes.
        viewModelScope.coroutineContext[Job]?.invokeOnCompletion {
            enhancers.forEach { it.onDestroy() }
        }
    }

    /**
     * Pure state transition. Must be synchronous and side-effect-free —
     * cross-process work, IO, and logging belong in middleware.
     */
    protected abstract fun reduce(action: A): S

    /** Snapshot of the current state. Useful from middleware coroutines. */
    protected val currentState: S get() = _state.value

    /** Helper for `else` branches of exhaustive `when (action)` blocks. */
    protected fun unhandled(action: A): S {
        // Returning currentState leaves the state unchanged, and StateFlow does not re-emit an
        // equal value.
        Logger.warn("${this::class.simpleName} -> unhandled action $action")
        return currentState
    }

    /** Emits an effect to [effects], used by [Pipeline]. */
    private fun publishEffect(effect: E) {
        if (!_effects.tryEmit(effect)) {
            // Buffer full — fall back to a suspending emit so we don't drop
            // a side effect on the floor.
            viewModelScope.launch(start = CoroutineStart.UNDISPATCHED) {
                // UNDISPATCHED starts the emit immediately on the caller's thread, and it suspends
                // only until a buffer slot frees.
                _effects.emit(effect)
            }
        }
    }

    /** Public dispatch entry point. */
    fun dispatch(action: A) = pipeline.dispatch(action)

    /**
     * Escape hatch for code paths that need to publish an effect from outside
     * middleware.
     */
    fun emitSideEffect(effect: E) = publishEffect(effect)

}
