/*
 * Supplies the default ResourceReader, delegating every read straight to the generated Res
 * resource accessor.
 */
package com.veltanix.manager.utils

import com.veltanix.phase_manager.resources.Res

/** Default [ResourceReader] backed by the generated [Res] class. */
val coreResources: ResourceReader = object : ResourceReader {
    override suspend fun readBytes(path: String): ByteArray = Res.readBytes(path)
}
