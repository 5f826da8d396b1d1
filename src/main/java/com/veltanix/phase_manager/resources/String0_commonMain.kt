/*
 * Declares the module's strings as lazily built `StringResource` values, each exposed as an
 * extension property on the `Res.string` object, in the same recipe as the font accessors: an id
 * "string:key", the key, and one `ResourceItem` with empty qualifiers. The texts are written in
 * values/strings.xml; the library reads them from its converted form, strings.commonMain.cvr, where
 * each key has one line "string|key|<Base64 of the text>". The two numbers of an item are that
 * line's byte offset and length in the file, so they change whenever a text before it changes.
 */
package com.veltanix.phase_manager.resources

import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

private const val STRINGS_CVR = "composeResources/com.veltanix.phase_manager.resources/values/strings.commonMain.cvr"

@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.about_app_version: StringResource by lazy {
      StringResource("string:about_app_version", "about_app_version", setOf(ResourceItem(setOf(), STRINGS_CVR, 10, 41)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.about_architecture: StringResource by lazy {
      StringResource("string:about_architecture", "about_architecture", setOf(ResourceItem(setOf(), STRINGS_CVR, 52, 42)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.about_copy_info_and_close: StringResource by lazy {
      StringResource("string:about_copy_info_and_close", "about_copy_info_and_close", setOf(ResourceItem(setOf(), STRINGS_CVR, 95, 61)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.about_environment: StringResource by lazy {
      StringResource("string:about_environment", "about_environment", setOf(ResourceItem(setOf(), STRINGS_CVR, 157, 41)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.about_java_home: StringResource by lazy {
      StringResource("string:about_java_home", "about_java_home", setOf(ResourceItem(setOf(), STRINGS_CVR, 199, 35)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.about_jvm_name: StringResource by lazy {
      StringResource("string:about_jvm_name", "about_jvm_name", setOf(ResourceItem(setOf(), STRINGS_CVR, 235, 34)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.about_jvm_vendor: StringResource by lazy {
      StringResource("string:about_jvm_vendor", "about_jvm_vendor", setOf(ResourceItem(setOf(), STRINGS_CVR, 270, 40)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.about_jvm_version: StringResource by lazy {
      StringResource("string:about_jvm_version", "about_jvm_version", setOf(ResourceItem(setOf(), STRINGS_CVR, 311, 41)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.about_libusb_version: StringResource by lazy {
      StringResource("string:about_libusb_version", "about_libusb_version", setOf(ResourceItem(setOf(), STRINGS_CVR, 353, 48)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.about_rendering: StringResource by lazy {
      StringResource("string:about_rendering", "about_rendering", setOf(ResourceItem(setOf(), STRINGS_CVR, 402, 35)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.accounts_sign_change_password_confirm_current_failed: StringResource by lazy {
      StringResource("string:accounts_sign_change_password_confirm_current_failed", "accounts_sign_change_password_confirm_current_failed", setOf(ResourceItem(setOf(), STRINGS_CVR, 438, 124)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.app_name: StringResource by lazy {
      StringResource("string:app_name", "app_name", setOf(ResourceItem(setOf(), STRINGS_CVR, 563, 28)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.app_update_admin_prompt: StringResource by lazy {
      StringResource("string:app_update_admin_prompt", "app_update_admin_prompt", setOf(ResourceItem(setOf(), STRINGS_CVR, 592, 107)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.app_update_button_install: StringResource by lazy {
      StringResource("string:app_update_button_install", "app_update_button_install", setOf(ResourceItem(setOf(), STRINGS_CVR, 700, 45)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.app_update_check_failed_description: StringResource by lazy {
      StringResource("string:app_update_check_failed_description", "app_update_check_failed_description", setOf(ResourceItem(setOf(), STRINGS_CVR, 746, 115)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.app_update_check_failed_title: StringResource by lazy {
      StringResource("string:app_update_check_failed_title", "app_update_check_failed_title", setOf(ResourceItem(setOf(), STRINGS_CVR, 862, 65)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.app_update_close_changelogs: StringResource by lazy {
      StringResource("string:app_update_close_changelogs", "app_update_close_changelogs", setOf(ResourceItem(setOf(), STRINGS_CVR, 928, 55)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.app_update_description: StringResource by lazy {
      StringResource("string:app_update_description", "app_update_description", setOf(ResourceItem(setOf(), STRINGS_CVR, 984, 66)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.app_update_modal_progress_description: StringResource by lazy {
      StringResource("string:app_update_modal_progress_description", "app_update_modal_progress_description", setOf(ResourceItem(setOf(), STRINGS_CVR, 1051, 101)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.app_update_modal_progress_title: StringResource by lazy {
      StringResource("string:app_update_modal_progress_title", "app_update_modal_progress_title", setOf(ResourceItem(setOf(), STRINGS_CVR, 1153, 63)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.app_update_see_changelogs: StringResource by lazy {
      StringResource("string:app_update_see_changelogs", "app_update_see_changelogs", setOf(ResourceItem(setOf(), STRINGS_CVR, 1217, 53)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.app_update_skip: StringResource by lazy {
      StringResource("string:app_update_skip", "app_update_skip", setOf(ResourceItem(setOf(), STRINGS_CVR, 1271, 31)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.app_update_title: StringResource by lazy {
      StringResource("string:app_update_title", "app_update_title", setOf(ResourceItem(setOf(), STRINGS_CVR, 1303, 60)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.app_update_unavailable_description: StringResource by lazy {
      StringResource("string:app_update_unavailable_description", "app_update_unavailable_description", setOf(ResourceItem(setOf(), STRINGS_CVR, 1364, 106)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.app_update_unavailable_title: StringResource by lazy {
      StringResource("string:app_update_unavailable_title", "app_update_unavailable_title", setOf(ResourceItem(setOf(), STRINGS_CVR, 1471, 64)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.app_update_up_to_date_description: StringResource by lazy {
      StringResource("string:app_update_up_to_date_description", "app_update_up_to_date_description", setOf(ResourceItem(setOf(), STRINGS_CVR, 1536, 89)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.app_update_up_to_date_title: StringResource by lazy {
      StringResource("string:app_update_up_to_date_title", "app_update_up_to_date_title", setOf(ResourceItem(setOf(), STRINGS_CVR, 1626, 51)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.app_update_windows_action: StringResource by lazy {
      StringResource("string:app_update_windows_action", "app_update_windows_action", setOf(ResourceItem(setOf(), STRINGS_CVR, 1678, 41)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.app_update_windows_description: StringResource by lazy {
      StringResource("string:app_update_windows_description", "app_update_windows_description", setOf(ResourceItem(setOf(), STRINGS_CVR, 1720, 106)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.app_update_windows_dismiss: StringResource by lazy {
      StringResource("string:app_update_windows_dismiss", "app_update_windows_dismiss", setOf(ResourceItem(setOf(), STRINGS_CVR, 1827, 42)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.app_update_windows_title: StringResource by lazy {
      StringResource("string:app_update_windows_title", "app_update_windows_title", setOf(ResourceItem(setOf(), STRINGS_CVR, 1870, 56)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.apply: StringResource by lazy {
      StringResource("string:apply", "apply", setOf(ResourceItem(setOf(), STRINGS_CVR, 1927, 21)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.apply_changes: StringResource by lazy {
      StringResource("string:apply_changes", "apply_changes", setOf(ResourceItem(setOf(), STRINGS_CVR, 1949, 41)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.back: StringResource by lazy {
      StringResource("string:back", "back", setOf(ResourceItem(setOf(), STRINGS_CVR, 1991, 20)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.battery: StringResource by lazy {
      StringResource("string:battery", "battery", setOf(ResourceItem(setOf(), STRINGS_CVR, 2012, 27)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.cancel: StringResource by lazy {
      StringResource("string:cancel", "cancel", setOf(ResourceItem(setOf(), STRINGS_CVR, 2040, 22)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.cd_delete_profile_picture: StringResource by lazy {
      StringResource("string:cd_delete_profile_picture", "cd_delete_profile_picture", setOf(ResourceItem(setOf(), STRINGS_CVR, 2063, 65)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.cd_guest_icon: StringResource by lazy {
      StringResource("string:cd_guest_icon", "cd_guest_icon", setOf(ResourceItem(setOf(), STRINGS_CVR, 2129, 29)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.cd_logout_icon: StringResource by lazy {
      StringResource("string:cd_logout_icon", "cd_logout_icon", setOf(ResourceItem(setOf(), STRINGS_CVR, 2159, 34)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.cd_product_illustration: StringResource by lazy {
      StringResource("string:cd_product_illustration", "cd_product_illustration", setOf(ResourceItem(setOf(), STRINGS_CVR, 2194, 59)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.cd_profile_picture: StringResource by lazy {
      StringResource("string:cd_profile_picture", "cd_profile_picture", setOf(ResourceItem(setOf(), STRINGS_CVR, 2254, 46)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.cd_software_licence_illustration: StringResource by lazy {
      StringResource("string:cd_software_licence_illustration", "cd_software_licence_illustration", setOf(ResourceItem(setOf(), STRINGS_CVR, 2301, 64)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.cd_usb_connected: StringResource by lazy {
      StringResource("string:cd_usb_connected", "cd_usb_connected", setOf(ResourceItem(setOf(), STRINGS_CVR, 2366, 44)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.changelog_dialog_title_version: StringResource by lazy {
      StringResource("string:changelog_dialog_title_version", "changelog_dialog_title_version", setOf(ResourceItem(setOf(), STRINGS_CVR, 2411, 58)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.changelog_no_information: StringResource by lazy {
      StringResource("string:changelog_no_information", "changelog_no_information", setOf(ResourceItem(setOf(), STRINGS_CVR, 2470, 72)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.changelog_released_on: StringResource by lazy {
      StringResource("string:changelog_released_on", "changelog_released_on", setOf(ResourceItem(setOf(), STRINGS_CVR, 2543, 53)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.close: StringResource by lazy {
      StringResource("string:close", "close", setOf(ResourceItem(setOf(), STRINGS_CVR, 2597, 21)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.close_app_tray_menu: StringResource by lazy {
      StringResource("string:close_app_tray_menu", "close_app_tray_menu", setOf(ResourceItem(setOf(), STRINGS_CVR, 2619, 35)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.common_unknown_user: StringResource by lazy {
      StringResource("string:common_unknown_user", "common_unknown_user", setOf(ResourceItem(setOf(), STRINGS_CVR, 2655, 35)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.connected: StringResource by lazy {
      StringResource("string:connected", "connected", setOf(ResourceItem(setOf(), STRINGS_CVR, 2691, 29)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.connection_product_connect_issue_help_hyperlink: StringResource by lazy {
      StringResource("string:connection_product_connect_issue_help_hyperlink", "connection_product_connect_issue_help_hyperlink", setOf(ResourceItem(setOf(), STRINGS_CVR, 2721, 95)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.connection_product_connected_description: StringResource by lazy {
      StringResource("string:connection_product_connected_description", "connection_product_connected_description", setOf(ResourceItem(setOf(), STRINGS_CVR, 2817, 84)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.connection_product_disconnected_description: StringResource by lazy {
      StringResource("string:connection_product_disconnected_description", "connection_product_disconnected_description", setOf(ResourceItem(setOf(), STRINGS_CVR, 2902, 103)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.connection_product_disconnected_title: StringResource by lazy {
      StringResource("string:connection_product_disconnected_title", "connection_product_disconnected_title", setOf(ResourceItem(setOf(), STRINGS_CVR, 3006, 73)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.country: StringResource by lazy {
      StringResource("string:country", "country", setOf(ResourceItem(setOf(), STRINGS_CVR, 3080, 27)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.crash_dialog_close: StringResource by lazy {
      StringResource("string:crash_dialog_close", "crash_dialog_close", setOf(ResourceItem(setOf(), STRINGS_CVR, 3108, 34)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.crash_dialog_feedback_prompt: StringResource by lazy {
      StringResource("string:crash_dialog_feedback_prompt", "crash_dialog_feedback_prompt", setOf(ResourceItem(setOf(), STRINGS_CVR, 3143, 104)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.crash_dialog_message: StringResource by lazy {
      StringResource("string:crash_dialog_message", "crash_dialog_message", setOf(ResourceItem(setOf(), STRINGS_CVR, 3248, 92)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.crash_dialog_operation_in_progress: StringResource by lazy {
      StringResource("string:crash_dialog_operation_in_progress", "crash_dialog_operation_in_progress", setOf(ResourceItem(setOf(), STRINGS_CVR, 3341, 150)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.crash_dialog_quit_anyway: StringResource by lazy {
      StringResource("string:crash_dialog_quit_anyway", "crash_dialog_quit_anyway", setOf(ResourceItem(setOf(), STRINGS_CVR, 3492, 48)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.crash_dialog_send_report: StringResource by lazy {
      StringResource("string:crash_dialog_send_report", "crash_dialog_send_report", setOf(ResourceItem(setOf(), STRINGS_CVR, 3541, 48)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.customize_template_editor_button_customization_guide: StringResource by lazy {
      StringResource("string:customize_template_editor_button_customization_guide", "customize_template_editor_button_customization_guide", setOf(ResourceItem(setOf(), STRINGS_CVR, 3590, 88)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.customize_upload_dialog_box_remote_left: StringResource by lazy {
      StringResource("string:customize_upload_dialog_box_remote_left", "customize_upload_dialog_box_remote_left", setOf(ResourceItem(setOf(), STRINGS_CVR, 3679, 63)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.customize_upload_dialog_box_remote_right: StringResource by lazy {
      StringResource("string:customize_upload_dialog_box_remote_right", "customize_upload_dialog_box_remote_right", setOf(ResourceItem(setOf(), STRINGS_CVR, 3743, 64)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.dashboard_help_center: StringResource by lazy {
      StringResource("string:dashboard_help_center", "dashboard_help_center", setOf(ResourceItem(setOf(), STRINGS_CVR, 3808, 45)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.dashboard_remote_not_connected: StringResource by lazy {
      StringResource("string:dashboard_remote_not_connected", "dashboard_remote_not_connected", setOf(ResourceItem(setOf(), STRINGS_CVR, 3854, 66)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.dashboard_serial_number: StringResource by lazy {
      StringResource("string:dashboard_serial_number", "dashboard_serial_number", setOf(ResourceItem(setOf(), STRINGS_CVR, 3921, 59)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.dashboard_title: StringResource by lazy {
      StringResource("string:dashboard_title", "dashboard_title", setOf(ResourceItem(setOf(), STRINGS_CVR, 3981, 35)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.device_conflict_dialog_generic: StringResource by lazy {
      StringResource("string:device_conflict_dialog_generic", "device_conflict_dialog_generic", setOf(ResourceItem(setOf(), STRINGS_CVR, 4017, 118)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.device_conflict_dialog_legacy_app: StringResource by lazy {
      StringResource("string:device_conflict_dialog_legacy_app", "device_conflict_dialog_legacy_app", setOf(ResourceItem(setOf(), STRINGS_CVR, 4136, 137)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.device_conflict_dialog_not_responding: StringResource by lazy {
      StringResource("string:device_conflict_dialog_not_responding", "device_conflict_dialog_not_responding", setOf(ResourceItem(setOf(), STRINGS_CVR, 4274, 129)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.device_conflict_dialog_not_responding_waiting: StringResource by lazy {
      StringResource("string:device_conflict_dialog_not_responding_waiting", "device_conflict_dialog_not_responding_waiting", setOf(ResourceItem(setOf(), STRINGS_CVR, 4404, 101)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.device_conflict_dialog_waiting: StringResource by lazy {
      StringResource("string:device_conflict_dialog_waiting", "device_conflict_dialog_waiting", setOf(ResourceItem(setOf(), STRINGS_CVR, 4506, 74)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.dialog_unlink_description: StringResource by lazy {
      StringResource("string:dialog_unlink_description", "dialog_unlink_description", setOf(ResourceItem(setOf(), STRINGS_CVR, 4581, 69)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.discard_changes: StringResource by lazy {
      StringResource("string:discard_changes", "discard_changes", setOf(ResourceItem(setOf(), STRINGS_CVR, 4651, 43)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.dj_name: StringResource by lazy {
      StringResource("string:dj_name", "dj_name", setOf(ResourceItem(setOf(), STRINGS_CVR, 4695, 27)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.dj_name_description: StringResource by lazy {
      StringResource("string:dj_name_description", "dj_name_description", setOf(ResourceItem(setOf(), STRINGS_CVR, 4723, 75)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.dj_name_hint: StringResource by lazy {
      StringResource("string:dj_name_hint", "dj_name_hint", setOf(ResourceItem(setOf(), STRINGS_CVR, 4799, 44)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.dj_name_title: StringResource by lazy {
      StringResource("string:dj_name_title", "dj_name_title", setOf(ResourceItem(setOf(), STRINGS_CVR, 4844, 49)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.dj_name_type_text: StringResource by lazy {
      StringResource("string:dj_name_type_text", "dj_name_type_text", setOf(ResourceItem(setOf(), STRINGS_CVR, 4894, 49)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.dj_name_welcome: StringResource by lazy {
      StringResource("string:dj_name_welcome", "dj_name_welcome", setOf(ResourceItem(setOf(), STRINGS_CVR, 4944, 35)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.dock_menu_go_to: StringResource by lazy {
      StringResource("string:dock_menu_go_to", "dock_menu_go_to", setOf(ResourceItem(setOf(), STRINGS_CVR, 4980, 31)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.done: StringResource by lazy {
      StringResource("string:done", "done", setOf(ResourceItem(setOf(), STRINGS_CVR, 5012, 20)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.edit_password_dialog_box_tooltip: StringResource by lazy {
      StringResource("string:edit_password_dialog_box_tooltip", "edit_password_dialog_box_tooltip", setOf(ResourceItem(setOf(), STRINGS_CVR, 5033, 76)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.email: StringResource by lazy {
      StringResource("string:email", "email", setOf(ResourceItem(setOf(), STRINGS_CVR, 5110, 21)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.exiting_application: StringResource by lazy {
      StringResource("string:exiting_application", "exiting_application", setOf(ResourceItem(setOf(), STRINGS_CVR, 5132, 51)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.firmware_flash_quit_description: StringResource by lazy {
      StringResource("string:firmware_flash_quit_description", "firmware_flash_quit_description", setOf(ResourceItem(setOf(), STRINGS_CVR, 5184, 135)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.firmware_flash_quit_title: StringResource by lazy {
      StringResource("string:firmware_flash_quit_title", "firmware_flash_quit_title", setOf(ResourceItem(setOf(), STRINGS_CVR, 5320, 69)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.first_name: StringResource by lazy {
      StringResource("string:first_name", "first_name", setOf(ResourceItem(setOf(), STRINGS_CVR, 5390, 34)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.home_left_panel_link_help: StringResource by lazy {
      StringResource("string:home_left_panel_link_help", "home_left_panel_link_help", setOf(ResourceItem(setOf(), STRINGS_CVR, 5425, 41)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.home_left_panel_link_tutorials: StringResource by lazy {
      StringResource("string:home_left_panel_link_tutorials", "home_left_panel_link_tutorials", setOf(ResourceItem(setOf(), STRINGS_CVR, 5467, 50)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.home_left_panel_menu_title_customize: StringResource by lazy {
      StringResource("string:home_left_panel_menu_title_customize", "home_left_panel_menu_title_customize", setOf(ResourceItem(setOf(), STRINGS_CVR, 5518, 56)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.home_left_panel_menu_title_download: StringResource by lazy {
      StringResource("string:home_left_panel_menu_title_download", "home_left_panel_menu_title_download", setOf(ResourceItem(setOf(), STRINGS_CVR, 5575, 55)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.home_left_panel_menu_title_monitoring: StringResource by lazy {
      StringResource("string:home_left_panel_menu_title_monitoring", "home_left_panel_menu_title_monitoring", setOf(ResourceItem(setOf(), STRINGS_CVR, 5631, 61)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.home_left_panel_menu_title_settings: StringResource by lazy {
      StringResource("string:home_left_panel_menu_title_settings", "home_left_panel_menu_title_settings", setOf(ResourceItem(setOf(), STRINGS_CVR, 5693, 55)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.home_left_panel_menu_title_updates: StringResource by lazy {
      StringResource("string:home_left_panel_menu_title_updates", "home_left_panel_menu_title_updates", setOf(ResourceItem(setOf(), STRINGS_CVR, 5749, 54)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.http_client_error_fallback: StringResource by lazy {
      StringResource("string:http_client_error_fallback", "http_client_error_fallback", setOf(ResourceItem(setOf(), STRINGS_CVR, 5804, 86)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.http_client_invalid_or_expired_refresh_token: StringResource by lazy {
      StringResource("string:http_client_invalid_or_expired_refresh_token", "http_client_invalid_or_expired_refresh_token", setOf(ResourceItem(setOf(), STRINGS_CVR, 5891, 116)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.http_client_no_internet_connection: StringResource by lazy {
      StringResource("string:http_client_no_internet_connection", "http_client_no_internet_connection", setOf(ResourceItem(setOf(), STRINGS_CVR, 6008, 74)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.http_client_secure_connection_blocked: StringResource by lazy {
      StringResource("string:http_client_secure_connection_blocked", "http_client_secure_connection_blocked", setOf(ResourceItem(setOf(), STRINGS_CVR, 6083, 141)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.http_client_too_many_request: StringResource by lazy {
      StringResource("string:http_client_too_many_request", "http_client_too_many_request", setOf(ResourceItem(setOf(), STRINGS_CVR, 6225, 96)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.last_name: StringResource by lazy {
      StringResource("string:last_name", "last_name", setOf(ResourceItem(setOf(), STRINGS_CVR, 6322, 29)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.left_panel_default_user_name: StringResource by lazy {
      StringResource("string:left_panel_default_user_name", "left_panel_default_user_name", setOf(ResourceItem(setOf(), STRINGS_CVR, 6352, 44)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.link: StringResource by lazy {
      StringResource("string:link", "link", setOf(ResourceItem(setOf(), STRINGS_CVR, 6397, 20)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.link_prompt_description: StringResource by lazy {
      StringResource("string:link_prompt_description", "link_prompt_description", setOf(ResourceItem(setOf(), STRINGS_CVR, 6418, 115)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.link_prompt_title: StringResource by lazy {
      StringResource("string:link_prompt_title", "link_prompt_title", setOf(ResourceItem(setOf(), STRINGS_CVR, 6534, 49)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.link_request_fail: StringResource by lazy {
      StringResource("string:link_request_fail", "link_request_fail", setOf(ResourceItem(setOf(), STRINGS_CVR, 6584, 61)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.link_request_fail_conflict: StringResource by lazy {
      StringResource("string:link_request_fail_conflict", "link_request_fail_conflict", setOf(ResourceItem(setOf(), STRINGS_CVR, 6646, 102)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.link_request_success: StringResource by lazy {
      StringResource("string:link_request_success", "link_request_success", setOf(ResourceItem(setOf(), STRINGS_CVR, 6749, 48)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.menu_about_phase_manager: StringResource by lazy {
      StringResource("string:menu_about_phase_manager", "menu_about_phase_manager", setOf(ResourceItem(setOf(), STRINGS_CVR, 6798, 52)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.menu_changelog: StringResource by lazy {
      StringResource("string:menu_changelog", "menu_changelog", setOf(ResourceItem(setOf(), STRINGS_CVR, 6851, 34)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.menu_changelog_version: StringResource by lazy {
      StringResource("string:menu_changelog_version", "menu_changelog_version", setOf(ResourceItem(setOf(), STRINGS_CVR, 6886, 50)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.menu_check_for_updates: StringResource by lazy {
      StringResource("string:menu_check_for_updates", "menu_check_for_updates", setOf(ResourceItem(setOf(), STRINGS_CVR, 6937, 54)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.menu_clear_cache: StringResource by lazy {
      StringResource("string:menu_clear_cache", "menu_clear_cache", setOf(ResourceItem(setOf(), STRINGS_CVR, 6992, 40)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.menu_dev_tools: StringResource by lazy {
      StringResource("string:menu_dev_tools", "menu_dev_tools", setOf(ResourceItem(setOf(), STRINGS_CVR, 16948, 42)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.menu_free_dj_resources: StringResource by lazy {
      StringResource("string:menu_free_dj_resources", "menu_free_dj_resources", setOf(ResourceItem(setOf(), STRINGS_CVR, 7033, 54)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.menu_getting_started: StringResource by lazy {
      StringResource("string:menu_getting_started", "menu_getting_started", setOf(ResourceItem(setOf(), STRINGS_CVR, 7088, 48)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.menu_help: StringResource by lazy {
      StringResource("string:menu_help", "menu_help", setOf(ResourceItem(setOf(), STRINGS_CVR, 7137, 25)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.menu_help_and_support: StringResource by lazy {
      StringResource("string:menu_help_and_support", "menu_help_and_support", setOf(ResourceItem(setOf(), STRINGS_CVR, 7163, 53)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.menu_notifications_all_set: StringResource by lazy {
      StringResource("string:menu_notifications_all_set", "menu_notifications_all_set", setOf(ResourceItem(setOf(), STRINGS_CVR, 7217, 58)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.menu_notifications_allow: StringResource by lazy {
      StringResource("string:menu_notifications_allow", "menu_notifications_allow", setOf(ResourceItem(setOf(), STRINGS_CVR, 7276, 60)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.menu_reboot: StringResource by lazy {
      StringResource("string:menu_reboot", "menu_reboot", setOf(ResourceItem(setOf(), STRINGS_CVR, 7337, 31)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.menu_scratch_tutorials: StringResource by lazy {
      StringResource("string:menu_scratch_tutorials", "menu_scratch_tutorials", setOf(ResourceItem(setOf(), STRINGS_CVR, 7369, 54)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.menu_show_assets_folder: StringResource by lazy {
      StringResource("string:menu_show_assets_folder", "menu_show_assets_folder", setOf(ResourceItem(setOf(), STRINGS_CVR, 7424, 55)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.menu_show_logs_folder: StringResource by lazy {
      StringResource("string:menu_show_logs_folder", "menu_show_logs_folder", setOf(ResourceItem(setOf(), STRINGS_CVR, 7480, 53)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.menu_show_software_licence: StringResource by lazy {
      StringResource("string:menu_show_software_licence", "menu_show_software_licence", setOf(ResourceItem(setOf(), STRINGS_CVR, 7534, 58)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.menu_tools: StringResource by lazy {
      StringResource("string:menu_tools", "menu_tools", setOf(ResourceItem(setOf(), STRINGS_CVR, 7593, 26)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.menu_video_setup_tutorials: StringResource by lazy {
      StringResource("string:menu_video_setup_tutorials", "menu_video_setup_tutorials", setOf(ResourceItem(setOf(), STRINGS_CVR, 7620, 62)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.menu_whats_new: StringResource by lazy {
      StringResource("string:menu_whats_new", "menu_whats_new", setOf(ResourceItem(setOf(), STRINGS_CVR, 7683, 38)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.menu_whats_new_version: StringResource by lazy {
      StringResource("string:menu_whats_new_version", "menu_whats_new_version", setOf(ResourceItem(setOf(), STRINGS_CVR, 7722, 54)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.modal_edit_email_confirm: StringResource by lazy {
      StringResource("string:modal_edit_email_confirm", "modal_edit_email_confirm", setOf(ResourceItem(setOf(), STRINGS_CVR, 7777, 56)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.modal_edit_email_description: StringResource by lazy {
      StringResource("string:modal_edit_email_description", "modal_edit_email_description", setOf(ResourceItem(setOf(), STRINGS_CVR, 7834, 76)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.modal_edit_email_error: StringResource by lazy {
      StringResource("string:modal_edit_email_error", "modal_edit_email_error", setOf(ResourceItem(setOf(), STRINGS_CVR, 7911, 70)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.modal_edit_email_loading: StringResource by lazy {
      StringResource("string:modal_edit_email_loading", "modal_edit_email_loading", setOf(ResourceItem(setOf(), STRINGS_CVR, 7982, 56)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.modal_edit_email_mismatch_hint: StringResource by lazy {
      StringResource("string:modal_edit_email_mismatch_hint", "modal_edit_email_mismatch_hint", setOf(ResourceItem(setOf(), STRINGS_CVR, 8039, 70)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.modal_edit_email_new: StringResource by lazy {
      StringResource("string:modal_edit_email_new", "modal_edit_email_new", setOf(ResourceItem(setOf(), STRINGS_CVR, 8110, 40)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.modal_edit_email_sent: StringResource by lazy {
      StringResource("string:modal_edit_email_sent", "modal_edit_email_sent", setOf(ResourceItem(setOf(), STRINGS_CVR, 8151, 93)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.modal_edit_email_taken_hint: StringResource by lazy {
      StringResource("string:modal_edit_email_taken_hint", "modal_edit_email_taken_hint", setOf(ResourceItem(setOf(), STRINGS_CVR, 8245, 75)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.modal_edit_email_unchanged_hint: StringResource by lazy {
      StringResource("string:modal_edit_email_unchanged_hint", "modal_edit_email_unchanged_hint", setOf(ResourceItem(setOf(), STRINGS_CVR, 8321, 75)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.modal_edit_email_unverified: StringResource by lazy {
      StringResource("string:modal_edit_email_unverified", "modal_edit_email_unverified", setOf(ResourceItem(setOf(), STRINGS_CVR, 8397, 91)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.modal_edit_password_confirm: StringResource by lazy {
      StringResource("string:modal_edit_password_confirm", "modal_edit_password_confirm", setOf(ResourceItem(setOf(), STRINGS_CVR, 8489, 63)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.modal_edit_password_current: StringResource by lazy {
      StringResource("string:modal_edit_password_current", "modal_edit_password_current", setOf(ResourceItem(setOf(), STRINGS_CVR, 8553, 59)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.modal_edit_password_current_hint: StringResource by lazy {
      StringResource("string:modal_edit_password_current_hint", "modal_edit_password_current_hint", setOf(ResourceItem(setOf(), STRINGS_CVR, 8613, 60)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.modal_edit_password_new: StringResource by lazy {
      StringResource("string:modal_edit_password_new", "modal_edit_password_new", setOf(ResourceItem(setOf(), STRINGS_CVR, 8674, 47)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.modal_link_product_title: StringResource by lazy {
      StringResource("string:modal_link_product_title", "modal_link_product_title", setOf(ResourceItem(setOf(), STRINGS_CVR, 8722, 48)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.modal_link_unlink_product_title: StringResource by lazy {
      StringResource("string:modal_link_unlink_product_title", "modal_link_unlink_product_title", setOf(ResourceItem(setOf(), STRINGS_CVR, 8771, 59)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.modal_loading_error: StringResource by lazy {
      StringResource("string:modal_loading_error", "modal_loading_error", setOf(ResourceItem(setOf(), STRINGS_CVR, 8831, 55)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.modal_loading_title: StringResource by lazy {
      StringResource("string:modal_loading_title", "modal_loading_title", setOf(ResourceItem(setOf(), STRINGS_CVR, 8887, 43)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.modal_password_change_relogin: StringResource by lazy {
      StringResource("string:modal_password_change_relogin", "modal_password_change_relogin", setOf(ResourceItem(setOf(), STRINGS_CVR, 8931, 97)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.modal_password_change_success: StringResource by lazy {
      StringResource("string:modal_password_change_success", "modal_password_change_success", setOf(ResourceItem(setOf(), STRINGS_CVR, 9029, 61)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.my_account_connected_products: StringResource by lazy {
      StringResource("string:my_account_connected_products", "my_account_connected_products", setOf(ResourceItem(setOf(), STRINGS_CVR, 9091, 61)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.my_account_device_unknown: StringResource by lazy {
      StringResource("string:my_account_device_unknown", "my_account_device_unknown", setOf(ResourceItem(setOf(), STRINGS_CVR, 9153, 53)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.my_account_edit_email: StringResource by lazy {
      StringResource("string:my_account_edit_email", "my_account_edit_email", setOf(ResourceItem(setOf(), STRINGS_CVR, 9207, 45)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.my_account_edit_error: StringResource by lazy {
      StringResource("string:my_account_edit_error", "my_account_edit_error", setOf(ResourceItem(setOf(), STRINGS_CVR, 9253, 69)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.my_account_edit_image: StringResource by lazy {
      StringResource("string:my_account_edit_image", "my_account_edit_image", setOf(ResourceItem(setOf(), STRINGS_CVR, 9323, 45)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.my_account_edit_image_load_error: StringResource by lazy {
      StringResource("string:my_account_edit_image_load_error", "my_account_edit_image_load_error", setOf(ResourceItem(setOf(), STRINGS_CVR, 9369, 76)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.my_account_edit_image_too_large: StringResource by lazy {
      StringResource("string:my_account_edit_image_too_large", "my_account_edit_image_too_large", setOf(ResourceItem(setOf(), STRINGS_CVR, 9446, 83)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.my_account_edit_password: StringResource by lazy {
      StringResource("string:my_account_edit_password", "my_account_edit_password", setOf(ResourceItem(setOf(), STRINGS_CVR, 9530, 52)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.my_account_link_product: StringResource by lazy {
      StringResource("string:my_account_link_product", "my_account_link_product", setOf(ResourceItem(setOf(), STRINGS_CVR, 9583, 51)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.my_account_linked_another_account: StringResource by lazy {
      StringResource("string:my_account_linked_another_account", "my_account_linked_another_account", setOf(ResourceItem(setOf(), STRINGS_CVR, 9635, 77)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.my_account_linked_another_account_tooltip: StringResource by lazy {
      StringResource("string:my_account_linked_another_account_tooltip", "my_account_linked_another_account_tooltip", setOf(ResourceItem(setOf(), STRINGS_CVR, 9713, 105)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.my_account_logout: StringResource by lazy {
      StringResource("string:my_account_logout", "my_account_logout", setOf(ResourceItem(setOf(), STRINGS_CVR, 9819, 37)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.my_account_no_device_found: StringResource by lazy {
      StringResource("string:my_account_no_device_found", "my_account_no_device_found", setOf(ResourceItem(setOf(), STRINGS_CVR, 9857, 58)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.my_account_products_unavailable: StringResource by lazy {
      StringResource("string:my_account_products_unavailable", "my_account_products_unavailable", setOf(ResourceItem(setOf(), STRINGS_CVR, 9916, 79)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.my_account_profile_picture: StringResource by lazy {
      StringResource("string:my_account_profile_picture", "my_account_profile_picture", setOf(ResourceItem(setOf(), STRINGS_CVR, 9996, 54)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.my_account_select_profile_picture: StringResource by lazy {
      StringResource("string:my_account_select_profile_picture", "my_account_select_profile_picture", setOf(ResourceItem(setOf(), STRINGS_CVR, 10051, 73)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.my_account_serial_number: StringResource by lazy {
      StringResource("string:my_account_serial_number", "my_account_serial_number", setOf(ResourceItem(setOf(), STRINGS_CVR, 10125, 60)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.my_account_settings: StringResource by lazy {
      StringResource("string:my_account_settings", "my_account_settings", setOf(ResourceItem(setOf(), STRINGS_CVR, 10186, 51)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.my_account_software_licences: StringResource by lazy {
      StringResource("string:my_account_software_licences", "my_account_software_licences", setOf(ResourceItem(setOf(), STRINGS_CVR, 10238, 60)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.my_account_title: StringResource by lazy {
      StringResource("string:my_account_title", "my_account_title", setOf(ResourceItem(setOf(), STRINGS_CVR, 10299, 40)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.my_account_unlink_product: StringResource by lazy {
      StringResource("string:my_account_unlink_product", "my_account_unlink_product", setOf(ResourceItem(setOf(), STRINGS_CVR, 10340, 41)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.next: StringResource by lazy {
      StringResource("string:next", "next", setOf(ResourceItem(setOf(), STRINGS_CVR, 10382, 20)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.no: StringResource by lazy {
      StringResource("string:no", "no", setOf(ResourceItem(setOf(), STRINGS_CVR, 10403, 14)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.notification_app_update_available_message: StringResource by lazy {
      StringResource("string:notification_app_update_available_message", "notification_app_update_available_message", setOf(ResourceItem(setOf(), STRINGS_CVR, 10418, 109)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.notification_app_update_available_title: StringResource by lazy {
      StringResource("string:notification_app_update_available_title", "notification_app_update_available_title", setOf(ResourceItem(setOf(), STRINGS_CVR, 10528, 71)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.notification_onboarding_success_message: StringResource by lazy {
      StringResource("string:notification_onboarding_success_message", "notification_onboarding_success_message", setOf(ResourceItem(setOf(), STRINGS_CVR, 10600, 91)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.notification_onboarding_success_title: StringResource by lazy {
      StringResource("string:notification_onboarding_success_title", "notification_onboarding_success_title", setOf(ResourceItem(setOf(), STRINGS_CVR, 10692, 65)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.onboarding_already_up_to_date_description: StringResource by lazy {
      StringResource("string:onboarding_already_up_to_date_description", "onboarding_already_up_to_date_description", setOf(ResourceItem(setOf(), STRINGS_CVR, 10758, 109)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.onboarding_already_up_to_date_title: StringResource by lazy {
      StringResource("string:onboarding_already_up_to_date_title", "onboarding_already_up_to_date_title", setOf(ResourceItem(setOf(), STRINGS_CVR, 10868, 67)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.onboarding_bar_error_title: StringResource by lazy {
      StringResource("string:onboarding_bar_error_title", "onboarding_bar_error_title", setOf(ResourceItem(setOf(), STRINGS_CVR, 10936, 50)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.onboarding_error_subtitle: StringResource by lazy {
      StringResource("string:onboarding_error_subtitle", "onboarding_error_subtitle", setOf(ResourceItem(setOf(), STRINGS_CVR, 10987, 105)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.onboarding_error_tag: StringResource by lazy {
      StringResource("string:onboarding_error_tag", "onboarding_error_tag", setOf(ResourceItem(setOf(), STRINGS_CVR, 11093, 36)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.onboarding_error_title: StringResource by lazy {
      StringResource("string:onboarding_error_title", "onboarding_error_title", setOf(ResourceItem(setOf(), STRINGS_CVR, 11130, 46)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.onboarding_factory_subtitle: StringResource by lazy {
      StringResource("string:onboarding_factory_subtitle", "onboarding_factory_subtitle", setOf(ResourceItem(setOf(), STRINGS_CVR, 11177, 119)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.onboarding_factory_title: StringResource by lazy {
      StringResource("string:onboarding_factory_title", "onboarding_factory_title", setOf(ResourceItem(setOf(), STRINGS_CVR, 11297, 60)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.onboarding_fail_description: StringResource by lazy {
      StringResource("string:onboarding_fail_description", "onboarding_fail_description", setOf(ResourceItem(setOf(), STRINGS_CVR, 11358, 83)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.onboarding_final_step_tag: StringResource by lazy {
      StringResource("string:onboarding_final_step_tag", "onboarding_final_step_tag", setOf(ResourceItem(setOf(), STRINGS_CVR, 11442, 49)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.onboarding_loading_button: StringResource by lazy {
      StringResource("string:onboarding_loading_button", "onboarding_loading_button", setOf(ResourceItem(setOf(), STRINGS_CVR, 11492, 53)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.onboarding_loading_completed_description: StringResource by lazy {
      StringResource("string:onboarding_loading_completed_description", "onboarding_loading_completed_description", setOf(ResourceItem(setOf(), STRINGS_CVR, 11546, 80)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.onboarding_loading_completed_title: StringResource by lazy {
      StringResource("string:onboarding_loading_completed_title", "onboarding_loading_completed_title", setOf(ResourceItem(setOf(), STRINGS_CVR, 11627, 70)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.onboarding_loading_description: StringResource by lazy {
      StringResource("string:onboarding_loading_description", "onboarding_loading_description", setOf(ResourceItem(setOf(), STRINGS_CVR, 11698, 74)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.onboarding_loading_title: StringResource by lazy {
      StringResource("string:onboarding_loading_title", "onboarding_loading_title", setOf(ResourceItem(setOf(), STRINGS_CVR, 11773, 48)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.onboarding_restart_update_button: StringResource by lazy {
      StringResource("string:onboarding_restart_update_button", "onboarding_restart_update_button", setOf(ResourceItem(setOf(), STRINGS_CVR, 11822, 52)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.onboarding_start_button: StringResource by lazy {
      StringResource("string:onboarding_start_button", "onboarding_start_button", setOf(ResourceItem(setOf(), STRINGS_CVR, 11875, 39)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.onboarding_step_counter: StringResource by lazy {
      StringResource("string:onboarding_step_counter", "onboarding_step_counter", setOf(ResourceItem(setOf(), STRINGS_CVR, 11915, 55)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.onboarding_subtitles_label: StringResource by lazy {
      StringResource("string:onboarding_subtitles_label", "onboarding_subtitles_label", setOf(ResourceItem(setOf(), STRINGS_CVR, 11971, 46)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.onboarding_success_subtitle: StringResource by lazy {
      StringResource("string:onboarding_success_subtitle", "onboarding_success_subtitle", setOf(ResourceItem(setOf(), STRINGS_CVR, 12018, 63)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.onboarding_success_title: StringResource by lazy {
      StringResource("string:onboarding_success_title", "onboarding_success_title", setOf(ResourceItem(setOf(), STRINGS_CVR, 12082, 56)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.onboarding_tutorial_step_1_title: StringResource by lazy {
      StringResource("string:onboarding_tutorial_step_1_title", "onboarding_tutorial_step_1_title", setOf(ResourceItem(setOf(), STRINGS_CVR, 12139, 68)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.onboarding_tutorial_step_2_title: StringResource by lazy {
      StringResource("string:onboarding_tutorial_step_2_title", "onboarding_tutorial_step_2_title", setOf(ResourceItem(setOf(), STRINGS_CVR, 12208, 64)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.onboarding_tutorial_step_3_no_tabs_title: StringResource by lazy {
      StringResource("string:onboarding_tutorial_step_3_no_tabs_title", "onboarding_tutorial_step_3_no_tabs_title", setOf(ResourceItem(setOf(), STRINGS_CVR, 12273, 88)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.onboarding_tutorial_step_3_title: StringResource by lazy {
      StringResource("string:onboarding_tutorial_step_3_title", "onboarding_tutorial_step_3_title", setOf(ResourceItem(setOf(), STRINGS_CVR, 12362, 60)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.onboarding_video_missing: StringResource by lazy {
      StringResource("string:onboarding_video_missing", "onboarding_video_missing", setOf(ResourceItem(setOf(), STRINGS_CVR, 12423, 64)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.onboarding_video_open_in_browser: StringResource by lazy {
      StringResource("string:onboarding_video_open_in_browser", "onboarding_video_open_in_browser", setOf(ResourceItem(setOf(), STRINGS_CVR, 12488, 60)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.onboarding_video_unavailable: StringResource by lazy {
      StringResource("string:onboarding_video_unavailable", "onboarding_video_unavailable", setOf(ResourceItem(setOf(), STRINGS_CVR, 12549, 72)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.onboarding_video_unplayable: StringResource by lazy {
      StringResource("string:onboarding_video_unplayable", "onboarding_video_unplayable", setOf(ResourceItem(setOf(), STRINGS_CVR, 12622, 79)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.onboarding_wrapping_up_title: StringResource by lazy {
      StringResource("string:onboarding_wrapping_up_title", "onboarding_wrapping_up_title", setOf(ResourceItem(setOf(), STRINGS_CVR, 12702, 52)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.password: StringResource by lazy {
      StringResource("string:password", "password", setOf(ResourceItem(setOf(), STRINGS_CVR, 12755, 28)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.quit_blocked_device_write_description: StringResource by lazy {
      StringResource("string:quit_blocked_device_write_description", "quit_blocked_device_write_description", setOf(ResourceItem(setOf(), STRINGS_CVR, 12784, 133)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.quit_blocked_device_write_title: StringResource by lazy {
      StringResource("string:quit_blocked_device_write_title", "quit_blocked_device_write_title", setOf(ResourceItem(setOf(), STRINGS_CVR, 12918, 63)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.quit_blocked_reason_app_update: StringResource by lazy {
      StringResource("string:quit_blocked_reason_app_update", "quit_blocked_reason_app_update", setOf(ResourceItem(setOf(), STRINGS_CVR, 12982, 82)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.quit_blocked_reason_device_write: StringResource by lazy {
      StringResource("string:quit_blocked_reason_device_write", "quit_blocked_reason_device_write", setOf(ResourceItem(setOf(), STRINGS_CVR, 13065, 92)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.quit_blocked_reason_firmware_update: StringResource by lazy {
      StringResource("string:quit_blocked_reason_firmware_update", "quit_blocked_reason_firmware_update", setOf(ResourceItem(setOf(), STRINGS_CVR, 13158, 87)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.receiver: StringResource by lazy {
      StringResource("string:receiver", "receiver", setOf(ResourceItem(setOf(), STRINGS_CVR, 13246, 28)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.renew_pairing_tray_menu: StringResource by lazy {
      StringResource("string:renew_pairing_tray_menu", "renew_pairing_tray_menu", setOf(ResourceItem(setOf(), STRINGS_CVR, 13275, 51)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.reset: StringResource by lazy {
      StringResource("string:reset", "reset", setOf(ResourceItem(setOf(), STRINGS_CVR, 13327, 21)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.retry: StringResource by lazy {
      StringResource("string:retry", "retry", setOf(ResourceItem(setOf(), STRINGS_CVR, 13349, 21)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.save_account_fail: StringResource by lazy {
      StringResource("string:save_account_fail", "save_account_fail", setOf(ResourceItem(setOf(), STRINGS_CVR, 13371, 65)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.save_account_success: StringResource by lazy {
      StringResource("string:save_account_success", "save_account_success", setOf(ResourceItem(setOf(), STRINGS_CVR, 13437, 48)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.settings_serial_number: StringResource by lazy {
      StringResource("string:settings_serial_number", "settings_serial_number", setOf(ResourceItem(setOf(), STRINGS_CVR, 13486, 58)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.settings_tab_remote_pairing_no_remote_connected: StringResource by lazy {
      StringResource("string:settings_tab_remote_pairing_no_remote_connected", "settings_tab_remote_pairing_no_remote_connected", setOf(ResourceItem(setOf(), STRINGS_CVR, 13545, 83)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.settings_tab_system_status_button_restart: StringResource by lazy {
      StringResource("string:settings_tab_system_status_button_restart", "settings_tab_system_status_button_restart", setOf(ResourceItem(setOf(), STRINGS_CVR, 13629, 61)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.settings_version: StringResource by lazy {
      StringResource("string:settings_version", "settings_version", setOf(ResourceItem(setOf(), STRINGS_CVR, 13691, 40)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.sign_in_button_sign_in: StringResource by lazy {
      StringResource("string:sign_in_button_sign_in", "sign_in_button_sign_in", setOf(ResourceItem(setOf(), STRINGS_CVR, 13732, 42)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.sign_in_button_sign_up: StringResource by lazy {
      StringResource("string:sign_in_button_sign_up", "sign_in_button_sign_up", setOf(ResourceItem(setOf(), STRINGS_CVR, 13775, 42)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.sign_in_email_hint: StringResource by lazy {
      StringResource("string:sign_in_email_hint", "sign_in_email_hint", setOf(ResourceItem(setOf(), STRINGS_CVR, 13818, 50)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.sign_in_error_wrong_credentials: StringResource by lazy {
      StringResource("string:sign_in_error_wrong_credentials", "sign_in_error_wrong_credentials", setOf(ResourceItem(setOf(), STRINGS_CVR, 13869, 71)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.sign_in_forgot_password_button: StringResource by lazy {
      StringResource("string:sign_in_forgot_password_button", "sign_in_forgot_password_button", setOf(ResourceItem(setOf(), STRINGS_CVR, 13941, 62)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.sign_in_forgot_password_button_back_to_login: StringResource by lazy {
      StringResource("string:sign_in_forgot_password_button_back_to_login", "sign_in_forgot_password_button_back_to_login", setOf(ResourceItem(setOf(), STRINGS_CVR, 14004, 72)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.sign_in_forgot_password_description: StringResource by lazy {
      StringResource("string:sign_in_forgot_password_description", "sign_in_forgot_password_description", setOf(ResourceItem(setOf(), STRINGS_CVR, 14077, 135)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.sign_in_forgot_password_loading: StringResource by lazy {
      StringResource("string:sign_in_forgot_password_loading", "sign_in_forgot_password_loading", setOf(ResourceItem(setOf(), STRINGS_CVR, 14213, 55)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.sign_in_forgot_password_success: StringResource by lazy {
      StringResource("string:sign_in_forgot_password_success", "sign_in_forgot_password_success", setOf(ResourceItem(setOf(), STRINGS_CVR, 14269, 87)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.sign_in_forgot_password_title: StringResource by lazy {
      StringResource("string:sign_in_forgot_password_title", "sign_in_forgot_password_title", setOf(ResourceItem(setOf(), STRINGS_CVR, 14357, 57)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.sign_in_loading: StringResource by lazy {
      StringResource("string:sign_in_loading", "sign_in_loading", setOf(ResourceItem(setOf(), STRINGS_CVR, 14415, 43)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.sign_in_no_account: StringResource by lazy {
      StringResource("string:sign_in_no_account", "sign_in_no_account", setOf(ResourceItem(setOf(), STRINGS_CVR, 14459, 46)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.sign_in_password_mismatch_hint: StringResource by lazy {
      StringResource("string:sign_in_password_mismatch_hint", "sign_in_password_mismatch_hint", setOf(ResourceItem(setOf(), STRINGS_CVR, 14506, 74)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.sign_in_title: StringResource by lazy {
      StringResource("string:sign_in_title", "sign_in_title", setOf(ResourceItem(setOf(), STRINGS_CVR, 14581, 33)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.sign_up_button_back_to_sign_up: StringResource by lazy {
      StringResource("string:sign_up_button_back_to_sign_up", "sign_up_button_back_to_sign_up", setOf(ResourceItem(setOf(), STRINGS_CVR, 14615, 58)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.sign_up_button_resend_email: StringResource by lazy {
      StringResource("string:sign_up_button_resend_email", "sign_up_button_resend_email", setOf(ResourceItem(setOf(), STRINGS_CVR, 14674, 51)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.sign_up_button_sign_in: StringResource by lazy {
      StringResource("string:sign_up_button_sign_in", "sign_up_button_sign_in", setOf(ResourceItem(setOf(), STRINGS_CVR, 14726, 42)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.sign_up_button_sign_up: StringResource by lazy {
      StringResource("string:sign_up_button_sign_up", "sign_up_button_sign_up", setOf(ResourceItem(setOf(), STRINGS_CVR, 14769, 42)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.sign_up_confirm_email_description: StringResource by lazy {
      StringResource("string:sign_up_confirm_email_description", "sign_up_confirm_email_description", setOf(ResourceItem(setOf(), STRINGS_CVR, 14812, 89)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.sign_up_confirm_email_title: StringResource by lazy {
      StringResource("string:sign_up_confirm_email_title", "sign_up_confirm_email_title", setOf(ResourceItem(setOf(), STRINGS_CVR, 14902, 59)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.sign_up_confirm_password: StringResource by lazy {
      StringResource("string:sign_up_confirm_password", "sign_up_confirm_password", setOf(ResourceItem(setOf(), STRINGS_CVR, 14962, 56)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.sign_up_description: StringResource by lazy {
      StringResource("string:sign_up_description", "sign_up_description", setOf(ResourceItem(setOf(), STRINGS_CVR, 15019, 87)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.sign_up_email_conflict: StringResource by lazy {
      StringResource("string:sign_up_email_conflict", "sign_up_email_conflict", setOf(ResourceItem(setOf(), STRINGS_CVR, 15107, 70)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.sign_up_loading: StringResource by lazy {
      StringResource("string:sign_up_loading", "sign_up_loading", setOf(ResourceItem(setOf(), STRINGS_CVR, 15178, 51)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.sign_up_success_validation_email_sent: StringResource by lazy {
      StringResource("string:sign_up_success_validation_email_sent", "sign_up_success_validation_email_sent", setOf(ResourceItem(setOf(), STRINGS_CVR, 15230, 109)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.sign_up_title: StringResource by lazy {
      StringResource("string:sign_up_title", "sign_up_title", setOf(ResourceItem(setOf(), STRINGS_CVR, 15340, 33)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.snackbar_edit_email_link_sent: StringResource by lazy {
      StringResource("string:snackbar_edit_email_link_sent", "snackbar_edit_email_link_sent", setOf(ResourceItem(setOf(), STRINGS_CVR, 15374, 69)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.software_licence_title: StringResource by lazy {
      StringResource("string:software_licence_title", "software_licence_title", setOf(ResourceItem(setOf(), STRINGS_CVR, 15444, 54)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.splashscreen_description: StringResource by lazy {
      StringResource("string:splashscreen_description", "splashscreen_description", setOf(ResourceItem(setOf(), STRINGS_CVR, 15499, 48)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.this_of_that: StringResource by lazy {
      StringResource("string:this_of_that", "this_of_that", setOf(ResourceItem(setOf(), STRINGS_CVR, 15548, 36)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.unlink: StringResource by lazy {
      StringResource("string:unlink", "unlink", setOf(ResourceItem(setOf(), STRINGS_CVR, 15585, 22)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.unlink_request_fail: StringResource by lazy {
      StringResource("string:unlink_request_fail", "unlink_request_fail", setOf(ResourceItem(setOf(), STRINGS_CVR, 15608, 67)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.unlink_request_success: StringResource by lazy {
      StringResource("string:unlink_request_success", "unlink_request_success", setOf(ResourceItem(setOf(), STRINGS_CVR, 15676, 54)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.update_modal_error_title: StringResource by lazy {
      StringResource("string:update_modal_error_title", "update_modal_error_title", setOf(ResourceItem(setOf(), STRINGS_CVR, 15731, 52)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.update_now: StringResource by lazy {
      StringResource("string:update_now", "update_now", setOf(ResourceItem(setOf(), STRINGS_CVR, 15784, 34)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.updates_button_reinstall: StringResource by lazy {
      StringResource("string:updates_button_reinstall", "updates_button_reinstall", setOf(ResourceItem(setOf(), STRINGS_CVR, 15819, 44)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.updates_button_tooltip_remote_not_connected: StringResource by lazy {
      StringResource("string:updates_button_tooltip_remote_not_connected", "updates_button_tooltip_remote_not_connected", setOf(ResourceItem(setOf(), STRINGS_CVR, 15864, 95)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.updates_button_tooltip_up_to_date: StringResource by lazy {
      StringResource("string:updates_button_tooltip_up_to_date", "updates_button_tooltip_up_to_date", setOf(ResourceItem(setOf(), STRINGS_CVR, 15960, 69)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.updates_button_update: StringResource by lazy {
      StringResource("string:updates_button_update", "updates_button_update", setOf(ResourceItem(setOf(), STRINGS_CVR, 16030, 37)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.updates_button_updated: StringResource by lazy {
      StringResource("string:updates_button_updated", "updates_button_updated", setOf(ResourceItem(setOf(), STRINGS_CVR, 16068, 42)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.updates_changelog_default: StringResource by lazy {
      StringResource("string:updates_changelog_default", "updates_changelog_default", setOf(ResourceItem(setOf(), STRINGS_CVR, 16111, 69)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.updates_current_versions: StringResource by lazy {
      StringResource("string:updates_current_versions", "updates_current_versions", setOf(ResourceItem(setOf(), STRINGS_CVR, 16181, 56)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.updates_description: StringResource by lazy {
      StringResource("string:updates_description", "updates_description", setOf(ResourceItem(setOf(), STRINGS_CVR, 16238, 67)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.updates_device_confirm_description: StringResource by lazy {
      StringResource("string:updates_device_confirm_description", "updates_device_confirm_description", setOf(ResourceItem(setOf(), STRINGS_CVR, 16306, 150)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.updates_device_confirm_title: StringResource by lazy {
      StringResource("string:updates_device_confirm_title", "updates_device_confirm_title", setOf(ResourceItem(setOf(), STRINGS_CVR, 16457, 56)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.updates_device_reinstall_description: StringResource by lazy {
      StringResource("string:updates_device_reinstall_description", "updates_device_reinstall_description", setOf(ResourceItem(setOf(), STRINGS_CVR, 16514, 144)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.updates_device_reinstall_title: StringResource by lazy {
      StringResource("string:updates_device_reinstall_title", "updates_device_reinstall_title", setOf(ResourceItem(setOf(), STRINGS_CVR, 16659, 62)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.updates_title_needs_update: StringResource by lazy {
      StringResource("string:updates_title_needs_update", "updates_title_needs_update", setOf(ResourceItem(setOf(), STRINGS_CVR, 16722, 58)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.updates_title_up_to_date: StringResource by lazy {
      StringResource("string:updates_title_up_to_date", "updates_title_up_to_date", setOf(ResourceItem(setOf(), STRINGS_CVR, 16781, 64)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.updates_update_to: StringResource by lazy {
      StringResource("string:updates_update_to", "updates_update_to", setOf(ResourceItem(setOf(), STRINGS_CVR, 16846, 45)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.updates_version: StringResource by lazy {
      StringResource("string:updates_version", "updates_version", setOf(ResourceItem(setOf(), STRINGS_CVR, 16892, 39)))
    }
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.yes: StringResource by lazy {
      StringResource("string:yes", "yes", setOf(ResourceItem(setOf(), STRINGS_CVR, 16932, 15)))
    }
