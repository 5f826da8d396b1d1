/*
 * Builds the menu models for the menu bar (Tools and Help), the system tray and the dock as lists
 * of MenuGroup holding MenuAction items, separators and submenus. rememberToolMenuGroups pulls its
 * live inputs from Koin and collects them as Compose state: app update state, notification
 * permission, the critical-operation guard, the selected machine and per-family tool
 * contributions. It rebuilds the groups only when one of those inputs changes. The tray and dock
 * builders only wrap callbacks the caller supplies, and trayMenuGroups is a plain function that
 * rememberTrayMenuGroups wraps. Web link items and the notifications item come from small helpers
 * that these builders share.
 */
package com.veltanix.manager.ui_components.menu

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import com.veltanix.logger.Logger
import com.veltanix.manager.features.app_exit.CriticalOperationGuard
import com.veltanix.manager.features.app_exit.restartApp
import com.veltanix.manager.features.app_update.redux.AppUpdateAction
import com.veltanix.manager.features.app_update.redux.AppUpdateViewModel
import com.veltanix.manager.features.os_notifications.NotificationManager
import com.veltanix.manager.features.os_notifications.NotificationManager.PermissionStatus
import com.veltanix.manager.features.phase_selection.PhaseSelectionService
import com.veltanix.manager.product.InstalledProducts
import com.veltanix.manager.utils.DesktopPlatform
import com.veltanix.manager.utils.FileLocations
import com.veltanix.manager.utils.assetDir
import com.veltanix.manager.utils.openLinkInBrowser
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.app_name
import com.veltanix.phase_manager.resources.close_app_tray_menu
import com.veltanix.phase_manager.resources.dock_menu_go_to
import com.veltanix.phase_manager.resources.menu_changelog
import com.veltanix.phase_manager.resources.menu_changelog_version
import com.veltanix.phase_manager.resources.menu_check_for_updates
import com.veltanix.phase_manager.resources.menu_clear_cache
import com.veltanix.phase_manager.resources.menu_dev_tools
import com.veltanix.phase_manager.resources.menu_free_dj_resources
import com.veltanix.phase_manager.resources.menu_getting_started
import com.veltanix.phase_manager.resources.menu_help
import com.veltanix.phase_manager.resources.menu_help_and_support
import com.veltanix.phase_manager.resources.menu_notifications_all_set
import com.veltanix.phase_manager.resources.menu_notifications_allow
import com.veltanix.phase_manager.resources.menu_reboot
import com.veltanix.phase_manager.resources.menu_scratch_tutorials
import com.veltanix.phase_manager.resources.menu_show_assets_folder
import com.veltanix.phase_manager.resources.menu_show_logs_folder
import com.veltanix.phase_manager.resources.menu_show_software_licence
import com.veltanix.phase_manager.resources.menu_tools
import com.veltanix.phase_manager.resources.menu_video_setup_tutorials
import com.veltanix.phase_manager.resources.menu_whats_new
import com.veltanix.phase_manager.resources.menu_whats_new_version
import java.awt.Desktop
import org.jetbrains.compose.resources.StringResource
import org.koin.compose.currentKoinScope
import org.koin.compose.koinInject
import org.koin.core.qualifier.named

/**
 * Shared list of help links, built once when the file loads. Each item carries its URL and opens
 * it through webLinkAction, and callers pass this list into the tool and dock builders.
 */
val webLinkActions = listOf(
    webLinkAction(
        Res.string.menu_help_and_support,
        "https://support.vendor.example/support/home?utm_medium=referral&utm_source=desktopmanager&utm_campaign=menu_bar&utm_content=help_and_support",
    ),
    webLinkAction(
        Res.string.menu_getting_started,
        "https://support.vendor.example/support/solutions/201000103952?utm_medium=referral&utm_source=desktopmanager&utm_campaign=menu_bar&utm_content=getting_started",
    ),
    webLinkAction(
        Res.string.menu_video_setup_tutorials,
        "https://www.youtube.com/playlist?list=PLGKQBEpSHqnNriczdGj34OxygGgaw7-DN",
    ),
    webLinkAction(
        Res.string.menu_scratch_tutorials,
        "https://www.youtube.com/playlist?list=PLGKQBEpSHqnN0yWhQuU8Wq8XbdZiMavUR",
    ),
    webLinkAction(
        Res.string.menu_free_dj_resources,
        "https://www.vendor.example/resources/articles?utm_medium=referral&utm_source=desktopmanager&utm_campaign=menu_bar&utm_content=free_dj_resources",
    ),
)

/**
 * The Tools and Help menu groups.
 *
 * [onChangelogClick] receives the version picked from the changelog submenu.
 */
@Composable
fun rememberToolMenuGroups(
    onChangelogClick: (version: String) -> Unit,
    onShowSoftwareLicenceClick: () -> Unit,
    onCheckForUpdatesClick: () -> Unit,
    webLinkActions: List<MenuAction.Item>,
    onDevToolsClick: () -> Unit,
): List<MenuGroup> {
    val appUpdateViewModel = koinInject<AppUpdateViewModel>()
    val osNotificationManager = koinInject<NotificationManager>()
    // collectAsState subscribes to the view model's state flow, so a new release notes history
    // causes a recomposition and, through the remember keys below, a rebuild of the groups.
    val appUpdateState by appUpdateViewModel.state.collectAsState()
    val releaseNotesHistory = appUpdateState.releaseNotesHistory
    val criticalOperationGuard = koinInject<CriticalOperationGuard>()
    // The guard's current value is non-null while a critical operation is in progress, so this
    // boolean flips whenever an operation starts or ends.
    val isCriticalOperationActive = criticalOperationGuard.current.collectAsState().value != null
    // Reboot and clear-cache are disabled while a critical operation is running.
    val canRestart = !isCriticalOperationActive
    // This is null until the selection flow emits, and also when the selected entry is null.
    val selectedMachineFamily = koinInject<PhaseSelectionService>()
        .selectedEntry
        .collectAsState(initial = null)
        .value
        ?.productType
    // One contribution per installed product family, if that family registers one.
    val scope = currentKoinScope()
    // Keyed on the Koin scope, so installed families are looked up once per scope. getOrNull drops
    // families that register no ToolMenuContribution under their name qualifier; for example,
    // three families with only one registration give a list of one.
    val toolActions = remember(scope) {
        scope.get<InstalledProducts>().families.mapNotNull { family ->
            scope.getOrNull<ToolMenuContribution>(named(family.name))
        }
    }
    // Contribution rows are kept only for the selected machine's product family.
    val toolMenuItems = toolActions.flatMap { contribution ->
        val items = contribution.rememberItems()
        if (contribution.family == selectedMachineFamily) items else emptyList()
    }
    val notificationPermissionStatus by osNotificationManager.permissionStatus.collectAsState()

    // remember with no keys keeps the same lambda instance across recompositions. Choosing a
    // version dispatches ShowWhatsNew for it to the view model.
    val onWhatsNewVersion: (String) -> Unit = remember {
        { version ->
            appUpdateViewModel.dispatch(AppUpdateAction.ShowWhatsNew(version))
        }
    }
    // The guard is handed to restartApp. The Tools menu item that calls this is also disabled
    // through canRestart while an operation runs.
    val onReboot: () -> Unit = remember {
        {
            Logger.info("Restarting application...")
            criticalOperationGuard.restartApp()
        }
    }
    val onClearCache: () -> Unit = remember {
        {
            // Nothing is marked for clearing while a critical operation refuses to let the app quit.
            if (!criticalOperationGuard.refusesQuit()) {
                // requestDataReset only marks the data, and the clearing depends on the restart
                // that follows. An exception from either call is logged and swallowed, so if
                // restart() throws, the reset has already been requested while the app stays open.
                try {
                    FileLocations.requestDataReset()

                    Logger.info("Stored preferences and cached app data marked for clearing. Restarting application...")
                    DesktopPlatform.current.restart()
                } catch (e: Exception) {
                    Logger.error("Failed to request clearing of stored preferences and cached app data", e)
                }
            }
        }
    }
    val onShowAssetsFolder: () -> Unit = remember {
        {
            try {
                // Desktop.open can throw when the platform cannot open folders or the path is
                // missing. The exception is only logged, so the click ends with a log entry rather
                // than an error.
                Desktop.getDesktop().open(assetDir)
            } catch (e: Exception) {
                Logger.error("show assets folder", e)
            }
        }
    }
    val onShowLogsFolder: () -> Unit = remember {
        {
            try {
                // Same handling as the assets folder: the logs folder path is resolved on each
                // click, and failures are only logged.
                Desktop.getDesktop().open(FileLocations.logsFolder())
            } catch (e: Exception) {
                Logger.error("show logs folder", e)
            }
        }
    }
    val onOpenNotificationSettings: () -> Unit = remember {
        {
            osNotificationManager.openPermissionSettings()
        }
    }

    // The keys list every input that changes the groups' content. The handlers built with remember
    // above keep their identity, so they are not keys. An input left off this list would leave the
    // menus showing stale state.
    return remember(
        onCheckForUpdatesClick,
        onChangelogClick,
        releaseNotesHistory,
        webLinkActions,
        onShowSoftwareLicenceClick,
        notificationPermissionStatus,
        toolMenuItems,
        canRestart,
        onDevToolsClick,
    ) {
        // Help group order: check for updates; the changelog and what's new submenus, each present
        // only when it has versions; separator; web links; separator; the two folder items;
        // separator; licence. The submenu lists are spread with *, so an empty history adds
        // nothing.
        listOf(
            MenuGroup(
                title = Res.string.menu_tools,
                items = buildList {
                    // Reboot and clear cache share canRestart, so both grey out together while the
                    // guard reports an operation.
                    add(
                        MenuAction.Item(
                            label = Res.string.menu_reboot,
                            onClick = onReboot,
                            enabled = canRestart,
                        ),
                    )
                    add(
                        MenuAction.Item(
                            label = Res.string.menu_clear_cache,
                            onClick = onClearCache,
                            enabled = canRestart,
                        ),
                    )
                    // Family tool rows follow the two fixed items. The notifications item goes
                    // last and is left out when notificationsMenuItem returns null.
                    addAll(toolMenuItems)
                    add(MenuAction.Item(label = Res.string.menu_dev_tools, onClick = onDevToolsClick))
                    notificationsMenuItem(notificationPermissionStatus, onOpenNotificationSettings)?.let { add(it) }
                },
            ),
            MenuGroup(
                title = Res.string.menu_help,
                items = listOf(
                    MenuAction.Item(
                        label = Res.string.menu_check_for_updates,
                        onClick = onCheckForUpdatesClick,
                    ),
                    *releaseNotesSubmenu(
                        title = Res.string.menu_changelog,
                        itemLabel = Res.string.menu_changelog_version,
                        versions = releaseNotesHistory.changelogVersions,
                        onClick = onChangelogClick,
                    ).toTypedArray(),
                    *releaseNotesSubmenu(
                        title = Res.string.menu_whats_new,
                        itemLabel = Res.string.menu_whats_new_version,
                        versions = releaseNotesHistory.whatsNewVersions,
                        onClick = onWhatsNewVersion,
                    ).toTypedArray(),
                ) + MenuAction.Separator + webLinkActions + MenuAction.Separator + listOf(
                    MenuAction.Item(
                        label = Res.string.menu_show_assets_folder,
                        onClick = onShowAssetsFolder,
                    ),
                    MenuAction.Item(
                        label = Res.string.menu_show_logs_folder,
                        onClick = onShowLogsFolder,
                    ),
                    MenuAction.Separator,
                    MenuAction.Item(
                        label = Res.string.menu_show_software_licence,
                        onClick = onShowSoftwareLicenceClick,
                    ),
                ),
            ),
        )
    }
}

/**
 * For no versions this returns an empty list rather than an empty submenu, so the spread at the
 * call site adds nothing. Otherwise it returns one submenu with an item per version, in the given
 * order. Every item shares the label, carries its version in labelArgs and passes it to
 * onClick. For example, ["2.1", "2.0"] gives two items, and choosing the second calls
 * onClick("2.0").
 */
internal fun releaseNotesSubmenu(
    title: StringResource,
    itemLabel: StringResource,
    versions: List<String>,
    onClick: (version: String) -> Unit,
): List<MenuAction> = if (versions.isEmpty()) {
    emptyList()
} else {
    listOf(
        MenuAction.Submenu(
            label = title,
            items = versions.map { version ->
                MenuAction.Item(
                    label = itemLabel,
                    labelArgs = listOf(version),
                    onClick = { onClick(version) },
                )
            },
        ),
    )
}

/**
 * Keyed on all three arguments, so the model is rebuilt only when the rows or callbacks change. A
 * caller that passes new lambdas on every composition gets a rebuild every time.
 */
@Composable
fun rememberTrayMenuGroups(
    familyRows: List<MenuAction>,
    onCheckForUpdates: () -> Unit,
    onExitClick: () -> Unit,
): List<MenuGroup> = remember(familyRows, onCheckForUpdates, onExitClick) {
    trayMenuGroups(familyRows, onCheckForUpdates, onExitClick)
}

/**
 * Pure tray menu model: family-contributed rows, a check-for-updates item, a separator and exit.
 */
internal fun trayMenuGroups(
    familyRows: List<MenuAction>,
    onCheckForUpdates: () -> Unit,
    onExitClick: () -> Unit,
): List<MenuGroup> = listOf(
    MenuGroup(
        title = Res.string.app_name,
        items = familyRows + listOf(
            MenuAction.Item(
                label = Res.string.menu_check_for_updates,
                onClick = onCheckForUpdates,
            ),
            MenuAction.Separator,
            MenuAction.Item(
                label = Res.string.close_app_tray_menu,
                onClick = onExitClick,
            ),
        ),
    ),
)

/**
 * Dock menu: the web links under "Go to", then check-for-updates and reboot.
 */
@Composable
fun rememberDockMenuGroups(
    onCheckForUpdatesClick: () -> Unit,
    onRebootClick: () -> Unit,
    webLinkActions: List<MenuAction.Item>,
): List<MenuGroup> = remember(onCheckForUpdatesClick, onRebootClick, webLinkActions) {
    // The Go to group reuses the same web link items as the Help menu. Unlike the Tools reboot
    // item, no enabled is passed to the reboot item here.
    listOf(
        MenuGroup(
            title = Res.string.dock_menu_go_to,
            items = webLinkActions,
        ),
        MenuGroup(
            title = Res.string.app_name,
            items = listOf(
                MenuAction.Item(
                    label = Res.string.menu_check_for_updates,
                    onClick = onCheckForUpdatesClick,
                ),
                MenuAction.Item(
                    label = Res.string.menu_reboot,
                    onClick = onRebootClick,
                ),
            ),
        ),
    )
}

/**
 * The link is kept on the item as url and is also captured by the action, which opens it in the
 * browser when the item is chosen.
 */
private fun webLinkAction(
    name: StringResource,
    link: String,
) = MenuAction.Item(label = name, url = link, onClick = { openLinkInBrowser(link) })

/**
 * Unknown status yields null, so no item is shown. Authorized and Provisional build the item with
 * granted = true, while NotDetermined and Denied build it with granted = false. Both use the same
 * two labels and click handler. Because the when is an expression it must cover every status, so a
 * new status has to be placed in one of these branches.
 */
internal fun notificationsMenuItem(
    status: PermissionStatus,
    onClick: () -> Unit,
): MenuAction.Item? = when (status) {
    PermissionStatus.Unknown -> null
    PermissionStatus.Authorized,
    PermissionStatus.Provisional,
    -> permissionMenuItem(
        granted = true,
        allowLabel = Res.string.menu_notifications_allow,
        enabledLabel = Res.string.menu_notifications_all_set,
        onClick = onClick,
    )
    PermissionStatus.NotDetermined,
    PermissionStatus.Denied,
    -> permissionMenuItem(
        granted = false,
        allowLabel = Res.string.menu_notifications_allow,
        enabledLabel = Res.string.menu_notifications_all_set,
        onClick = onClick,
    )
}

/**
 * The notifications row: [enabledLabel] once permission is granted, [allowLabel] until then. Either
 * way a click runs [onClick].
 */
private fun permissionMenuItem(
    granted: Boolean,
    allowLabel: StringResource,
    enabledLabel: StringResource,
    onClick: () -> Unit,
) = MenuAction.Item(label = if (granted) enabledLabel else allowLabel, onClick = onClick)
