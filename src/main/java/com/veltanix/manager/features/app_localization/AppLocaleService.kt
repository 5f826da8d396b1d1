/*
 * Holds the current app locale as observable state, applies each chosen locale as the JVM default,
 * and stores its language tag through the repositories on the given scope. Construction launches a
 * restore of the stored installation tag. loadUserPref waits for that restore, so the user's tag
 * is applied after the installation tag. resetLocale returns to the constructor's locale and
 * clears the stored tag.
 */
package com.veltanix.manager.features.app_localization

import com.veltanix.manager.LANGUAGES
import com.veltanix.manager.features.app_update.AppInfoRepository
import com.veltanix.manager.features.user.UserRepository
import kotlinx.collections.immutable.ImmutableList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import java.util.Locale
import java.util.UUID

class AppLocaleService(
    defaultLocale: Locale,
    private val userRepository: UserRepository,
    private val appInfoRepository: AppInfoRepository,
    private val scope: CoroutineScope
) {
    private val _localeState =
        MutableStateFlow(AppLocaleState(locale = defaultLocale, isDefault = true))
    val localeState: StateFlow<AppLocaleState> = _localeState
    val availableLocales: ImmutableList<Locale> = LANGUAGES
    private val systemLocale: Locale = defaultLocale
    /**
     * Joined by loadUserPref so the restore cannot run after the user's tag is applied and
     * overwrite it.
     */
    private val restoreInstallationLocale: Job
    init {
        // apply the stored installation locale unless a locale was already applied
        restoreInstallationLocale = scope.launch {
            val tag = appInfoRepository.getPreferredLocalisation()
            // The restore is skipped if setLocale already applied a locale while the stored tag
            // was loading, because applyLocale sets isDefault to false.
            if (tag != null && _localeState.value.isDefault) {
                val locale = Locale.forLanguageTag(tag)
                applyLocale(locale)
            }
        }
    }


    // applies the locale and persists its tag for the installation and, if given, the user
    fun setLocale(locale: Locale, userId: UUID?) {
        applyLocale(locale)
        val tag = locale.toLanguageTag()
        // The locale takes effect at once, but the tag is stored later on the scope, so a read
        // straight after this call may still return the old tag.
        scope.launch {
            appInfoRepository.setPreferredLocalisation(tag)
            userId?.let { userRepository.updatePreferredLocalisation(it, tag) }
        }
    }

    fun loadUserPref(userId: UUID) {
        scope.launch {
            restoreInstallationLocale.join()
            val userPref = userRepository.getUserPref(userId)
            userPref?.preferredLocalisation?.let {
                applyLocale(Locale.forLanguageTag(it))
                // The user's tag also becomes the installation tag, so the next construction
                // restores it before any user is loaded.
                appInfoRepository.setPreferredLocalisation(it)
            }
        }
    }

    /**
     * With no argument this returns to the locale passed at construction and sets isDefault back
     * to true, so a later restore could apply again.
     */
    fun resetLocale(defaultLocale: Locale = systemLocale) {
        Locale.setDefault(defaultLocale)
        _localeState.value = AppLocaleState(defaultLocale, isDefault = true)
        scope.launch {
            appInfoRepository.setPreferredLocalisation(null)
        }
    }

    private fun applyLocale(locale: Locale) {
        Locale.setDefault(locale)
        _localeState.value = AppLocaleState(locale, isDefault = false)
    }

}
