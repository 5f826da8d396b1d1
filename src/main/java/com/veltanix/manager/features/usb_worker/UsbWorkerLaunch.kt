/*
 * Bundles the port number and USB watchlist for one worker launch.
 */
package com.veltanix.manager.features.usb_worker

import com.veltanix.manager.product.PhaseUsbWatchlist

data class UsbWorkerLaunch(
    val port: Int,
    val watchlist: PhaseUsbWatchlist,
)
