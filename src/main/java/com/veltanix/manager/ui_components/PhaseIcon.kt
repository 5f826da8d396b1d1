/*
 * Gives each icon constant the resource path of its image file, so callers choose icons by name
 * rather than by string. Paths sit under two roots, drawable/ and files/appIcons/. Most are SVG,
 * but the tray and notification icons are PNG. Moving or renaming a file means updating its string
 * here.
 */
package com.veltanix.manager.ui_components

/**
 * path is relative with no leading slash and must match the file's location, name and extension
 * exactly.
 */
enum class PhaseIcon(
    val path: String,
) {
    /**
     * GUIDE uses the drawable root even though the entries after it use files/appIcons.
     */
    GUIDE("drawable/ic_guide.svg"),
    EYE("files/appIcons/eye_outline.svg"),
    EYE_OFF("files/appIcons/eye_off_outline.svg"),
    DRAG_HANDLE("files/appIcons/drag_handle.svg"),
    PLUS_ADD("files/appIcons/add_outline.svg"),
    IMPORT("files/appIcons/import.svg"),
    CONNECTED_RADIO("files/appIcons/connected_radio.svg"),
    DISCONNECTED_RADIO("files/appIcons/disconnected_radio.svg"),
    BOOKMARK("files/appIcons/bookmark.svg"),
    BIN_DELETE("files/appIcons/bin_delete.svg"),
    RESET("files/appIcons/reset.svg"),
    ERROR_LOADING_IMAGE("files/appIcons/error_image_photo_icon.svg"),

    PAIRING("files/appIcons/pairing.svg"),
    MONITORING("files/appIcons/monitoring.svg"),

    DASHBOARD("files/appIcons/dashboard.svg"),
    CUSTOMIZE("files/appIcons/customize.svg"),
    UPDATE("files/appIcons/update.svg"),

    SAVE("files/appIcons/save.svg"),
    SETTINGS("files/appIcons/settings.svg"),
    /**
     * This file name uses a hyphen where the others use underscores, so paths cannot be built from
     * constant names.
     */
    MENU("files/appIcons/menu-outline.svg"),
    WINDOW_MINIMIZE("files/appIcons/window_minimize.svg"),
    WINDOW_MAXIMIZE("files/appIcons/window_maximize.svg"),
    WINDOW_RESTORE("files/appIcons/window_restore.svg"),
    X_MARK("files/appIcons/x_mark.svg"),
    PHASE_APP_ICON("files/appIcons/icon.svg"),
    /**
     * These two entries point to PNG bitmaps, so code that draws them must handle raster images,
     * not only SVG.
     */
    PHASE_TRAY_ICON("files/appIcons/phase_tray_icon.png"),
    PHASE_WINDOWS_NOTIF_ICON("files/appIcons/phase_manager_icon.png"),

    CHEVRON_BACK("files/appIcons/chevron_back.svg"),
    CHEVRON_FORWARD("files/appIcons/chevron_forward.svg"),
    CHEVRON_BACK_CUSTOM("files/appIcons/chevron_back_custom.svg"),
    CHEVRON_FORWARD_CUSTOM("files/appIcons/chevron_forward_custom.svg"),
    CHEVRON_DOWN("files/appIcons/chevron_down.svg"),

    ARROW_LEFT("files/appIcons/arrow_left.svg"),

    LINK("files/appIcons/link.svg"),

    EXPORT("files/appIcons/export.svg"),

    COPY_ALL("files/appIcons/copy_all.svg"),

    DOWNLOAD("files/appIcons/download.svg"),

    FOLDER("files/appIcons/folder_outline.svg"),

    ROTATE_FORWARD("files/appIcons/rotate_forward.svg"),

    /**
     * Every entry from here to the end lives under drawable/ with an ic_ prefix. Declaration order
     * fixes each constant's ordinal and the order of entries, so placing new icons changes those
     * values.
     */
    ARROW_LEFT_FILLED("drawable/ic_arrow_left.svg"),
    ARROW_RIGHT_FILLED("drawable/ic_arrow_right.svg"),
    BACK_ARROW("drawable/ic_back_arrow.svg"),
    CHARGING("drawable/ic_charging_purple.svg"),
    CLOSE("drawable/ic_close.svg"),
    DELETE("drawable/ic_delete.svg"),
    DISCARD("drawable/ic_discard.svg"),
    EMAIL("drawable/ic_email.svg"),
    ALERT_CIRCLE_OUTLINE("drawable/ic_alert_circle_outline.svg"),
    ERROR("drawable/ic_error.svg"),
    HELP_CENTER("drawable/ic_help_center.svg"),
    INFO("drawable/ic_info.svg"),
    LOGO("drawable/ic_logo.svg"),
    LOGOUT("drawable/ic_logout.svg"),
    RECEIVER_USB_CONNECTED("drawable/ic_receiver_usb_connected.svg"),
    REMOTE_CONNECTED("drawable/ic_remote_connected.svg"),
    REMOTE_DISCONNECTED("drawable/ic_remote_disconnected.svg"),
    SUCCESS("drawable/ic_success.svg"),
    SUCCESS_CIRCLE_GREEN("drawable/ic_success_circle_green.svg"),
    TEMPLATES("drawable/ic_templates.svg"),
    UPDATE_GREY("drawable/ic_update_grey.svg"),
    UPDATE_NOTIFICATION("drawable/ic_update_notification.svg"),
    VIDEO("drawable/ic_video.svg"),
}
