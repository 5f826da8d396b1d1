/*
 * Pairs two integer result codes, scan and bssList, for one interface.
 */
package com.veltanix.manager.features.app_wifi

data class InterfaceScanCodes(val scan: Int, val bssList: Int)
