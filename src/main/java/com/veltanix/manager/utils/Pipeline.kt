/*
 * Runs each dispatched action through a chain of Middleware and then a final dispatcher. dispatch
 * builds a Pipe positioned at index 0. Each Pipe, acting as the Middleware.Context, hands the
 * action to the middleware at its index together with a fresh Pipe one index further, so each
 * stage can only reach the stages after it. Side effects skip the chain and go straight to the
 * emitter.
 */
package com.veltanix.manager.utils

/**
 * A composable action dispatch pipeline.
 *
 * Composition semantics, evaluated per-dispatch:
 *
 *  1. Walk [middlewares] in registration order.
 *  2. Each [Middleware.onDispatched] receives the current action.
 *  3. Middleware either:
 *      - passes the action along by calling ```next(action)```, forwarding an action (which may differ from the incoming one) to the next layer of the chain,
 *      - emits one-off side effects via ```emitSideEffect(...)```, forwarding them to the [sideEffectEmitter], or
 *      - does nothing and drops the action.
 *
 *  4. When all middlewares have run, [finalDispatcher] is invoked with the most recently forwarded action.
 *
 * Some key notes:
 *
 *  - Middlewares may emit any number of one-off side effects per [Middleware.onDispatched] call, or none. Side effects never re-enter the chain.
 *  - Middlewares may forward a modified action to the next layer of the chain.
 *  - A middleware may simply not forward an action, ensuring it isn't passed down the chain.
 *  - Secondary dispatches re-enter the chain from the top, not from the point at which the middleware appears in the chain. Therefore they stack in a depth-first manner.
 *
 * @param middlewares   Registration-ordered chain of interceptors.
 * @param sideEffectEmitter A function used to send side effects as they're emitted.
 * @param finalDispatcher   Receives the action once the entire chain has passed.
 */
class Pipeline<A : Action, E : Effect>(
    private val middlewares: List<Middleware<A, E>>,
    private val sideEffectEmitter: (E) -> Unit,
    private val finalDispatcher: (A) -> Unit,
) {
    /**
     * Run [action] through the pipeline, starting at the first middleware.
     */
    fun dispatch(action: A) {
        // A new Pipe per dispatch carries no state between dispatches, so a nested dispatch from
        // inside a middleware does not disturb the outer one.
        val pipe = Pipe(
            nextIndex = 0,
            middlewares = middlewares,
            sideEffectEmitter = sideEffectEmitter,
            finalDispatcher = finalDispatcher,
        )
        pipe.next(action)
    }

    private class Pipe<A : Action, E : Effect>(
        private val nextIndex: Int,
        private val middlewares: List<Middleware<A, E>>,
        private val sideEffectEmitter: (E) -> Unit,
        private val finalDispatcher: (A) -> Unit,
    ) : Middleware.Context<A, E> {
        override fun next(action: A) {
            // With two middlewares, Pipe(0) calls middlewares[0] with Pipe(1). Its next calls
            // middlewares[1] with Pipe(2), whose next reaches finalDispatcher. An empty list goes
            // straight to finalDispatcher.
            if (nextIndex < middlewares.size) {
                middlewares[nextIndex].onDispatched(this.nextPipe(), action)
            } else {
                finalDispatcher(action)
            }
        }

        override fun emitSideEffect(effect: E) {
            sideEffectEmitter(effect)
        }

        /**
         * Pipes are immutable, so the same context can call next several times, and each call
         * starts at the same following stage.
         */
        private fun nextPipe(): Pipe<A, E> = Pipe(
            nextIndex + 1,
            middlewares,
            sideEffectEmitter,
            finalDispatcher
        )
    }
}
