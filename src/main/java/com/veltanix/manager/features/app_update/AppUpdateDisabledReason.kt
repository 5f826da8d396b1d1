/*
 * Pairs a disabled-update category with free-form text describing the specific cause.
 */
package com.veltanix.manager.features.app_update

data class AppUpdateDisabledReason(
    val kind: AppUpdateDisabledKind,
    val detail: String,
)
