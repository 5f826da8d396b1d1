/*
 * A failure whose exception is Skipped becomes Result.success of the supplied default after an
 * info log; every other result, success or failure, passes through unchanged.
 */
@file:JvmName("StoryResultsKt")

package com.veltanix.manager.utils

import com.veltanix.logger.Logger
import com.veltanix.sdk.product.operations.OperationError.Skipped

/**
 * Turns a result that failed with [Skipped] into a success built by [default],
 * logging it under [logContext]. Any other result is returned unchanged.
 */
fun <T> Result<T>.recoverStoryGateSkip(logContext: String, default: () -> T): Result<T> =
    if (exceptionOrNull() is Skipped) {
        Logger.info("$logContext story ended on a gate-skipped operation; treated as success")
        Result.success(default())
    } else this
