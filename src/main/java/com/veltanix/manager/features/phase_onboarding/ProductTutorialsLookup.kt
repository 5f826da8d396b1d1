/*
 * Resolves a product family's tutorials capability during composition and supplies defaults for
 * when none is found. The JvmName sets the JVM class name for these top-level functions. Each
 * installed family's name is used as a qualifier for a Koin query, families with no binding are
 * skipped, and the resulting list is remembered per scope.
 */
@file:JvmName("ProductTutorialsKt")

package com.veltanix.manager.features.phase_onboarding

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.veltanix.manager.product.InstalledProducts
import com.veltanix.manager.product.ProductFamily
import org.koin.compose.currentKoinScope
import org.koin.core.qualifier.named

/**
 * Looks up the [ProductTutorials] capability of [family] among the installed
 * product families registered in the current Koin scope.
 */
@Composable
fun rememberProductTutorials(family: ProductFamily): ProductTutorials? {
    val scope = currentKoinScope()
    val tutorials =
        remember(scope) {
            scope
                .get<InstalledProducts>()
                .families
                .mapNotNull {
                    scope.getOrNull<ProductTutorials>(named(it.name))
                }
        }
    // A null result makes the OrDefault helpers fall back to 3 steps and no DJ software tabs.
    return tutorials.firstOrNull { it.family == family }
}

/** Number of full tutorial steps, or 3 when unavailable. */
fun ProductTutorials?.stepCountOrDefault(): Int = this?.stepCount ?: 3

/** Whether DJ software tabs are shown, or `false` when unavailable. */
fun ProductTutorials?.hasDjSoftwareTabsOrDefault(): Boolean = this?.hasDjSoftwareTabs ?: false
