/*
 * Root object that the resource accessors extend. Its nested objects group properties by kind, and
 * `readBytes` prepends the module's resource prefix to a path before reading.
 */
package com.veltanix.phase_manager.resources

import org.jetbrains.compose.resources.readResourceBytes

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal object Res {
  @OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
  suspend fun readBytes(path: kotlin.String): kotlin.ByteArray = readResourceBytes("${"composeResources/com.veltanix.phase_manager.resources/"}$path")

  internal object drawable

  internal object string

  internal object font
}
