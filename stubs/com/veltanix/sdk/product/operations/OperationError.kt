/*
 * Stand-in for the maker's device SDK (not available here): errors a device operation ends with.
 * Only the one the program checks for.
 */
package com.veltanix.sdk.product.operations

sealed class OperationError(message: String?) : Exception(message) {
    /** The operation did not run because a gate before it declined. */
    class Skipped(message: String? = null) : OperationError(message)
}
