@file:JvmName("ProductPluginKt")

package com.veltanix.manager.product

import com.veltanix.manager.utils.childProcessArgs

/**
 * Dispatch for sibling-process entry points: the first of the plugins' declared
 * [ProductPlugin.workers] whose [ProductWorker.appArg] yields child-process arguments
 * is returned as a call of its main with them; `null` if none matches.
 */
fun List<ProductPlugin>.workerFor(args: Array<String>): (() -> Unit)? =
    flatMap { it.workers }
        .firstNotNullOfOrNull { worker ->
            childProcessArgs(args, worker.appArg)?.let { childArgs ->
                return@firstNotNullOfOrNull { worker.main(childArgs) }
            }
        }
