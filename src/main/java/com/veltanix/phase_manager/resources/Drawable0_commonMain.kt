/*
 * Declares handles for the images packaged under this module's composeResources drawable folder.
 * Each image gets a private Lazy that, on first read, builds a DrawableResource pairing a
 * "drawable:"-prefixed id with one ResourceItem that names the file's path. The public extension
 * properties on Res.drawable only return that Lazy's value. No entry shares state with another and
 * no call order is needed: any accessor may be read first, from any thread, because Kotlin's
 * default lazy is synchronized and runs its initializer at most once.
 */
package com.veltanix.phase_manager.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

/**
 * The opt-in is needed because the DrawableResource and ResourceItem constructors are marked
 * InternalResourceApi; it is repeated on every private property because the annotation covers only
 * the declaration it sits on. Building the object only records the id and path and opens no file,
 * so a misspelled path shows up only when the image is loaded.
 */
@OptIn(InternalResourceApi::class)
private val Group_3481Lazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:Group_3481", setOf(
        ResourceItem(setOf(), "composeResources/com.veltanix.phase_manager.resources/drawable/Group_3481.svg", -1, -1),
    )) }

/**
 * Every read returns the same DrawableResource instance, so callers may compare handles or use
 * them as map keys without getting duplicates.
 */
internal val Res.drawable.Group_3481: DrawableResource
    get() = Group_3481Lazy.value

/**
 * The empty qualifier set gives this entry no locale, theme or density variants, so this one svg
 * is the file chosen in every environment.
 */
@OptIn(InternalResourceApi::class)
private val grandLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:grand", setOf(
        ResourceItem(setOf(), "composeResources/com.veltanix.phase_manager.resources/drawable/grand.svg", -1, -1),
    )) }

/**
 * Reading this getter is what runs grandLazy's initializer; until the first read no
 * DrawableResource for grand exists.
 */
internal val Res.drawable.grand: DrawableResource
    get() = grandLazy.value

/**
 * Like every entry here, this handle for ic_alert_circle_outline.svg is built only when its Lazy
 * value is first requested, and each entry holds exactly one ResourceItem.
 */
@OptIn(InternalResourceApi::class)
private val ic_alert_circle_outlineLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_alert_circle_outline", setOf(
        ResourceItem(setOf(), "composeResources/com.veltanix.phase_manager.resources/drawable/ic_alert_circle_outline.svg", -1, -1),
    )) }

/**
 * This entry names a .webp file, not an svg: the path gives the exact packaged file name, so the
 * extension has to match the file that is actually shipped.
 */
@OptIn(InternalResourceApi::class)
private val ic_app_backgroundLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_app_background", setOf(
        ResourceItem(setOf(), "composeResources/com.veltanix.phase_manager.resources/drawable/ic_app_background.webp", -1, -1),
    )) }

/**
 * Exposes the webp background handle; the first read pays the one-time construction cost and later
 * reads return the cached value.
 */
internal val Res.drawable.ic_app_background: DrawableResource
    get() = ic_app_backgroundLazy.value

@OptIn(InternalResourceApi::class)
private val ic_arrow_leftLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_arrow_left", setOf(
        ResourceItem(setOf(), "composeResources/com.veltanix.phase_manager.resources/drawable/ic_arrow_left.svg", -1, -1),
    )) }

/**
 * The id suffix and the file name match, ic_arrow_right in both, which is the same pairing used by
 * every entry in this file.
 */
@OptIn(InternalResourceApi::class)
private val ic_arrow_rightLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_arrow_right", setOf(
        ResourceItem(setOf(), "composeResources/com.veltanix.phase_manager.resources/drawable/ic_arrow_right.svg", -1, -1),
    )) }

@OptIn(InternalResourceApi::class)
private val ic_back_arrowLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_back_arrow", setOf(
        ResourceItem(setOf(), "composeResources/com.veltanix.phase_manager.resources/drawable/ic_back_arrow.svg", -1, -1),
    )) }

@OptIn(InternalResourceApi::class)
private val ic_charging_purpleLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_charging_purple", setOf(
        ResourceItem(setOf(), "composeResources/com.veltanix.phase_manager.resources/drawable/ic_charging_purple.svg", -1, -1),
    )) }

@OptIn(InternalResourceApi::class)
private val ic_closeLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_close", setOf(
        ResourceItem(setOf(), "composeResources/com.veltanix.phase_manager.resources/drawable/ic_close.svg", -1, -1),
    )) }

@OptIn(InternalResourceApi::class)
private val ic_deleteLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_delete", setOf(
        ResourceItem(setOf(), "composeResources/com.veltanix.phase_manager.resources/drawable/ic_delete.svg", -1, -1),
    )) }

@OptIn(InternalResourceApi::class)
private val ic_discardLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_discard", setOf(
        ResourceItem(setOf(), "composeResources/com.veltanix.phase_manager.resources/drawable/ic_discard.svg", -1, -1),
    )) }

@OptIn(InternalResourceApi::class)
private val ic_emailLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_email", setOf(
        ResourceItem(setOf(), "composeResources/com.veltanix.phase_manager.resources/drawable/ic_email.svg", -1, -1),
    )) }

/**
 * The path is built from the package folder com.veltanix.phase_manager.resources, so moving the
 * resources to another package means changing every path string here.
 */
@OptIn(InternalResourceApi::class)
private val ic_errorLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_error", setOf(
        ResourceItem(setOf(), "composeResources/com.veltanix.phase_manager.resources/drawable/ic_error.svg", -1, -1),
    )) }

@OptIn(InternalResourceApi::class)
private val ic_guideLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_guide", setOf(
        ResourceItem(setOf(), "composeResources/com.veltanix.phase_manager.resources/drawable/ic_guide.svg", -1, -1),
    )) }

@OptIn(InternalResourceApi::class)
private val ic_help_centerLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_help_center", setOf(
        ResourceItem(setOf(), "composeResources/com.veltanix.phase_manager.resources/drawable/ic_help_center.svg", -1, -1),
    )) }

@OptIn(InternalResourceApi::class)
private val ic_infoLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_info", setOf(
        ResourceItem(setOf(), "composeResources/com.veltanix.phase_manager.resources/drawable/ic_info.svg", -1, -1),
    )) }

@OptIn(InternalResourceApi::class)
private val ic_logoLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_logo", setOf(
        ResourceItem(setOf(), "composeResources/com.veltanix.phase_manager.resources/drawable/ic_logo.svg", -1, -1),
    )) }

@OptIn(InternalResourceApi::class)
private val ic_logoutLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_logout", setOf(
        ResourceItem(setOf(), "composeResources/com.veltanix.phase_manager.resources/drawable/ic_logout.svg", -1, -1),
    )) }

@OptIn(InternalResourceApi::class)
private val ic_receiver_usb_connectedLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_receiver_usb_connected", setOf(
        ResourceItem(setOf(), "composeResources/com.veltanix.phase_manager.resources/drawable/ic_receiver_usb_connected.svg", -1, -1),
    )) }

@OptIn(InternalResourceApi::class)
private val ic_remote_connectedLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_remote_connected", setOf(
        ResourceItem(setOf(), "composeResources/com.veltanix.phase_manager.resources/drawable/ic_remote_connected.svg", -1, -1),
    )) }

@OptIn(InternalResourceApi::class)
private val ic_remote_disconnectedLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_remote_disconnected", setOf(
        ResourceItem(setOf(), "composeResources/com.veltanix.phase_manager.resources/drawable/ic_remote_disconnected.svg", -1, -1),
    )) }

/**
 * ic_success and ic_success_circle_green are separate files with separate ids, so each gets its
 * own DrawableResource.
 */
@OptIn(InternalResourceApi::class)
private val ic_successLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_success", setOf(
        ResourceItem(setOf(), "composeResources/com.veltanix.phase_manager.resources/drawable/ic_success.svg", -1, -1),
    )) }

@OptIn(InternalResourceApi::class)
private val ic_success_circle_greenLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_success_circle_green", setOf(
        ResourceItem(setOf(), "composeResources/com.veltanix.phase_manager.resources/drawable/ic_success_circle_green.svg", -1, -1),
    )) }

@OptIn(InternalResourceApi::class)
private val ic_templatesLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_templates", setOf(
        ResourceItem(setOf(), "composeResources/com.veltanix.phase_manager.resources/drawable/ic_templates.svg", -1, -1),
    )) }

@OptIn(InternalResourceApi::class)
private val ic_update_greyLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_update_grey", setOf(
        ResourceItem(setOf(), "composeResources/com.veltanix.phase_manager.resources/drawable/ic_update_grey.svg", -1, -1),
    )) }

/**
 * Because the Lazy is private, code outside this file can get the handle only through an accessor
 * on Res.drawable.
 */
@OptIn(InternalResourceApi::class)
private val ic_update_notificationLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_update_notification", setOf(
        ResourceItem(setOf(), "composeResources/com.veltanix.phase_manager.resources/drawable/ic_update_notification.svg", -1, -1),
    )) }

@OptIn(InternalResourceApi::class)
private val ic_videoLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:ic_video", setOf(
        ResourceItem(setOf(), "composeResources/com.veltanix.phase_manager.resources/drawable/ic_video.svg", -1, -1),
    )) }

/**
 * Second webp background entry; it follows the same single-item, no-qualifier pattern as the svg
 * entries, since the format matters only when the file is loaded.
 */
@OptIn(InternalResourceApi::class)
private val illu_app_backgroundLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:illu_app_background", setOf(
        ResourceItem(setOf(), "composeResources/com.veltanix.phase_manager.resources/drawable/illu_app_background.webp", -1, -1),
    )) }

/**
 * Returns the cached handle for illu_app_background.webp, built on the first call.
 */
internal val Res.drawable.illu_app_background: DrawableResource
    get() = illu_app_backgroundLazy.value

/**
 * An svg entry with one unqualified item, so no density-specific bitmap is selected for this
 * image.
 */
@OptIn(InternalResourceApi::class)
private val illu_dashboard_curved_lineLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:illu_dashboard_curved_line", setOf(
        ResourceItem(setOf(), "composeResources/com.veltanix.phase_manager.resources/drawable/illu_dashboard_curved_line.svg", -1, -1),
    )) }

/**
 * Accessor for the curved-line svg; its name matches the id suffix after "drawable:".
 */
internal val Res.drawable.illu_dashboard_curved_line: DrawableResource
    get() = illu_dashboard_curved_lineLazy.value

/**
 * The id "drawable:illu_logo_phase_manager" and the file name share one base name; keep them equal
 * when adding or renaming an image.
 */
@OptIn(InternalResourceApi::class)
private val illu_logo_phase_managerLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:illu_logo_phase_manager", setOf(
        ResourceItem(setOf(), "composeResources/com.veltanix.phase_manager.resources/drawable/illu_logo_phase_manager.svg", -1, -1),
    )) }

internal val Res.drawable.illu_logo_phase_manager: DrawableResource
    get() = illu_logo_phase_managerLazy.value

/**
 * Another webp handle; as with the other entries, nothing here checks that the file exists.
 */
@OptIn(InternalResourceApi::class)
private val illu_phase_device_unknownLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:illu_phase_device_unknown", setOf(
        ResourceItem(setOf(), "composeResources/com.veltanix.phase_manager.resources/drawable/illu_phase_device_unknown.webp", -1, -1),
    )) }

internal val Res.drawable.illu_phase_device_unknown: DrawableResource
    get() = illu_phase_device_unknownLazy.value

/**
 * The last webp entry; its path differs from illu_app_background only in the base name.
 */
@OptIn(InternalResourceApi::class)
private val illu_phase_manager_backgroundLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:illu_phase_manager_background", setOf(
        ResourceItem(setOf(), "composeResources/com.veltanix.phase_manager.resources/drawable/illu_phase_manager_background.webp", -1, -1),
    )) }

/**
 * Returns the handle for illu_phase_manager_background.webp from its Lazy.
 */
internal val Res.drawable.illu_phase_manager_background: DrawableResource
    get() = illu_phase_manager_backgroundLazy.value

/**
 * Same construction as grand, with id "drawable:moyen" and file moyen.svg.
 */
@OptIn(InternalResourceApi::class)
private val moyenLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:moyen", setOf(
        ResourceItem(setOf(), "composeResources/com.veltanix.phase_manager.resources/drawable/moyen.svg", -1, -1),
    )) }

internal val Res.drawable.moyen: DrawableResource
    get() = moyenLazy.value

/**
 * Same construction as grand and moyen, pointing at petit.svg.
 */
@OptIn(InternalResourceApi::class)
private val petitLazy: Lazy<DrawableResource> = lazy { DrawableResource("drawable:petit", setOf(
        ResourceItem(setOf(), "composeResources/com.veltanix.phase_manager.resources/drawable/petit.svg", -1, -1),
    )) }

/**
 * The last accessor; like the others, it is a getter and holds no backing field beyond the private
 * Lazy above.
 */
internal val Res.drawable.petit: DrawableResource
    get() = petitLazy.value
