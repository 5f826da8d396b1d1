/*
 * Defines one stage of a Pipeline. A stage receives an action and a Context bound to the stage
 * after it. Through that Context it decides whether to pass the action on, what to pass, and which
 * side effects to emit.
 */
package com.veltanix.manager.utils

/**
 * A single layer of the dispatch chain.
 *
 * [onDispatched] is called once per [action] flowing through the chain, in registration order. A middleware **may** do any of the following, in any combination:
 *
 *  - Update some inner state (usually by forwarding a new action through dispatch (which re-enters the chain from the top)).
 *  - Dispatch any number of secondary actions, each of which re-enters the entire chain from the top.
 *  - Emit zero or more one-off side effects to the [Pipeline]'s emitter via [Context.emitSideEffect]. These never re-enter the chain.
 *  - Drop the action entirely by never calling ```next```.
 *
 * When the middleware wants to let the action continue downstream to the next middleware (eventually reaching the [Pipeline]'s ```finalDispatcher```), call [Context.next] with the action it wants downstream. The middleware is free to pass the same action, pass a different one, or skip ```next``` altogether to swallow it.
 */
fun interface Middleware<A : Action, E : Effect> {
    /**
     * This runs synchronously inside the previous stage's next call. Any code placed after
     * context.next therefore runs only after every later stage and the final dispatcher have
     * returned. Calling next twice runs the downstream chain twice.
     */
    fun onDispatched(context: Context<A, E>, action: A)

    /**
     * Capabilities provided to each [onDispatched] call. Instances are handed out by the [Pipeline] for each call.
     */
    interface Context<A : Action, E : Effect> {
        /**
         * Continue dispatching [action] to the next stage in the chain. If the middleware never calls this, [action] is dropped.
         *
         * The same instance may be invoked with multiple different actions across the onDispatched call. For example, a middleware may rewrite the action before passing it on.
         */
        fun next(action: A)

        /**
         * Emit a one-off side effect. It will be forwarded to the [Pipeline]'s emitter and never traverses the chain.
         */
        fun emitSideEffect(effect: E)
    }
}
