/*
 * Formats id sets as comma-separated four-digit hex and parses them back for the USB worker
 * arguments.
 */
@file:JvmName("PhaseUsbWatchlistKt")

package com.veltanix.manager.product

/**
 * toUShort makes -1 print as ffff, not -1.
 */
internal fun toHexList(ids: Set<Short>) =
    ids.joinToString(",") { it.toUShort().toString(16).padStart(4, '0') }

internal fun hexSetAfter(args: List<String>, flag: String): Set<Short> {
    val index = args.indexOf(flag)
    // takeIf rejects a missing flag, whose index -1 would otherwise read args[0].
    val value = args.getOrNull(index + 1)?.takeIf { index >= 0 }
        ?: error("USB worker arguments lack $flag: $args")
    if (value.isEmpty()) return emptySet()
    return value.split(",").mapTo(linkedSetOf()) {
        (it.toUShortOrNull(16)
            ?: error("USB worker argument $flag has an invalid id '$it': $args")).toShort()
    }
}
