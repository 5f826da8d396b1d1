package com.veltanix.manager.features.app_navigation.routing

/**
 * One tick's device arrivals, as classified by [arrivalsOf].
 *
 * @property arrived Serials connected now that the seen-serials ledger had not
 *   seen before.
 * @property known The seen-serials ledger's next value.
 */
data class Arrivals(val arrived: Set<String>, val known: Set<String>) {
    /**
     * Folds this tick's [arrived] into the arrivals already [pending], keeping
     * only serials that are in the next [known] ledger.
     *
     * @param pending The arrivals still pending from earlier ticks.
     */
    fun pendingAfter(pending: Set<String>): Set<String> = (pending + arrived) intersect known
}
