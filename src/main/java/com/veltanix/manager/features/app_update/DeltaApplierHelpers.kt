/*
 * Builds the commands that clone an installed bundle into staging, and raises delta failures as
 * AppUpdateDeltaException.
 */
package com.veltanix.manager.features.app_update

import java.nio.file.Path

/**
 * Returns Nothing, so it can end an elvis or when branch.
 */
internal fun deltaError(message: String): Nothing = throw AppUpdateDeltaException(message)

// Commands to clone the installed bundle into staging: APFS clonefile
// (`cp -c`) first, then a plain recursive copy preserving attributes as the
// fallback.
fun bundleCopyCommands(installed: Path, staged: Path): List<List<String>> = listOf(
    listOf("/bin/cp", "-c", "-R", installed.toString(), staged.toString()),
    listOf("/bin/cp", "-pR", installed.toString(), staged.toString()),
)
