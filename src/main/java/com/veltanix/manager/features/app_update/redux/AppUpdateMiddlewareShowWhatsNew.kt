/*
 * Handles ShowWhatsNew by loading the showcase entries for the action's version in the current
 * locale. It emits a What's New dialog side effect only when at least one entry is found.
 */
package com.veltanix.manager.features.app_update.redux

import com.veltanix.manager.features.app_update.loadFeatureToShowcaseInfoFromJson
import com.veltanix.manager.utils.Middleware

import kotlinx.coroutines.cancelAndJoin

suspend fun AppUpdateMiddleware.handleShowWhatsNew(
    action: AppUpdateAction.ShowWhatsNew,
    context: Middleware.Context<AppUpdateAction, AppUpdateSideEffect>,
) {
    val isFirstVersion = action.version == "1.0.0"
    if (isFirstVersion) {
        // "1.0.0" - cancel the automatic What's New job if present, then store the version
        automaticWhatsNew?.cancelAndJoin()
        // cancelAndJoin suspends until the job has finished, so the automatic job cannot overlap
        // with storing the version.
        appInfoRepository.setAppVersion("1.0.0")
    }

    val locale = appLocaleService.localeState.value.locale

    val list = loadFeatureToShowcaseInfoFromJson(
        locale = locale,
        version = action.version,
        json = json
    )

    // An empty list emits nothing, so no dialog is shown for versions without showcase entries.
    if (list.isNotEmpty()) {
        // For "1.0.0" the dialog gets a null version; every other version is passed through.
        context.emitSideEffect(
            whatsNewDialog(
                features = list,
                version = if (isFirstVersion) null else action.version
            )
        )
    }
}
