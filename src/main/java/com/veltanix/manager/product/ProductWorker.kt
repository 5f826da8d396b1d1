package com.veltanix.manager.product

/**
 * Sibling-process worker declaration: the app argument that selects it and the
 * entry point it dispatches to.
 */
class ProductWorker(
    val appArg: String,
    val main: (Array<String>) -> Unit,
)
