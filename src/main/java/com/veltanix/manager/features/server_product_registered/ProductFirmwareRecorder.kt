/*
 * Timing constants and a failure check for recording product firmware: a delay before reading a
 * record back, a retry schedule that grows, and a test that treats 404 or 400 server errors as "no
 * record".
 */
package com.veltanix.manager.features.server_product_registered

import com.veltanix.manager.features.server_http_client.ClientException
import io.ktor.http.HttpStatusCode
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds

/**
 * Delay before the product's record is read back after a write.
 */
private val READ_BACK_WINDOW = 5.minutes

/** Delays between write-retry attempts. */
private val WRITE_RETRY_DELAYS = listOf(30.seconds, 2.minutes, 10.minutes, 30.minutes)

/**
 * Whether this failure is a server error with status 404 (not found) or 400 (bad request),
 * which is taken to mean there is no record.
 */
private fun Throwable.meansNoRecord(): Boolean {
    // A throwable that isn't a ServerError gives a null code, so the result is false.
    val code = (this as? ClientException.ServerError)?.httpStatusCode
    return code == HttpStatusCode.NotFound || code == HttpStatusCode.BadRequest
}
