/*
 * Shows a dialog that lists third-party libraries and can switch to a view of their full open
 * source notice texts. It gathers optional SoftwareLicenceContribution objects from the Koin
 * scope, one per installed product family, and adds their libraries after the fixed core list. A
 * remembered boolean chooses which of the two views is composed. The notices view reads bundled
 * resource files and each contribution's notices on the IO dispatcher. It splits each text into
 * titled sections at separator lines and renders every paragraph as its own lazy item.
 */
package com.veltanix.manager.ui_components.jvm_dialogs_box

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.veltanix.manager.features.app_theme.AppThemeState
import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.manager.product.InstalledProducts
import com.veltanix.manager.ui_components.buttons.PhaseOutlinedButton
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.software_licence_title
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.currentKoinScope
import org.koin.core.qualifier.named

/**
 * Third party software licences.
 *
 * We list the libraries we rely on with repository links and license names.
 */
@Composable
fun SoftwareLicenceDialog(
    state: AppThemeState? = null,
    onDismissRequest: () -> Unit
) {
    // The Koin scope is the remember key below, so contributions are looked up again only when the
    // scope itself changes.
    val scope = currentKoinScope()
    val contribution = remember(scope) {
        // Looks up a contribution qualified by each family name; mapNotNull drops families with
        // none registered, so with no contributions only the core libraries and bundled notices
        // appear. Order follows the families list.
        scope.get<InstalledProducts>().families.mapNotNull { family ->
            scope.getOrNull<SoftwareLicenceContribution>(named(family.name))
        }
    }

    // Held with plain remember, so it resets to the library list whenever the dialog leaves
    // composition and is shown again.
    var showOpenSourceNotices by remember { mutableStateOf(false) }

    BaseDialog(
        title = stringResource(Res.string.software_licence_title),
        onDismissRequest = onDismissRequest,
        appThemeState = state
    ) {
        Spacer(Modifier.height(8.dp))
        // Setting the flag back to false removes OpenSourceNotices from composition, which cancels
        // its produceState; reopening the notices reads and parses the files again.
        if (showOpenSourceNotices) {
            OpenSourceNotices(
                contributions = contribution,
                onBack = { showOpenSourceNotices = false }
            )
        } else {
            // Core libraries always come first, then each contribution's libraries in family
            // order; duplicates between them are not removed.
            LibraryList(
                libraries = coreLibraries + contribution.flatMap { it.libraries },
                onShowNotices = { showOpenSourceNotices = true }
            )
        }
    }
}

@Composable
private fun LibraryList(
    libraries: List<Library>,
    onShowNotices: () -> Unit
) {
    // All rows are composed at once and scroll together; centering applies to the heading and
    // button, while each row fills the width.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(Res.string.software_licence_title),
            style = MaterialTheme.typography.titleLarge
        )
        HorizontalDivider(
            modifier = Modifier.padding(vertical = 8.dp),
            color = MaterialTheme.colorScheme.outlineVariant
        )
        // Each library becomes a three-line block of name, license and URL.
        libraries.forEach { library ->
            LibraryRow(library)
        }
        // The button only calls back; the parent owns the flag that switches views.
        PhaseOutlinedButton(
            text = "Open source notices",
            onClick = onShowNotices
        )
        Spacer(Modifier.height(16.dp))
    }
}

@Composable
private fun LibraryRow(library: Library) {
    // Filling the width with the Column's default start alignment keeps row text left-aligned even
    // though the parent centers its children.
    Column(modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
        Text(
            text = library.name,
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.bodyLarge
        )
        Text(
            text = "License: ${library.license}",
            color = AppColors.grayLight,
            style = MaterialTheme.typography.bodySmall
        )
        // The URL is shown as colored text only; no click handler is attached here.
        Text(
            text = library.url,
            color = AppColors.blue,
            style = MaterialTheme.typography.labelSmall
        )
    }
}

/**
 * Declared on ColumnScope so weight(1f) is available for the LazyColumn that fills the dialog's
 * remaining height.
 */
@Composable
private fun ColumnScope.OpenSourceNotices(
    contributions: List<SoftwareLicenceContribution>,
    onBack: () -> Unit
) {
    // Starts as null and is keyed on contributions. Because that list is remembered per scope, the
    // load runs once each time this view enters composition.
    val sections by produceState<NoticeSections?>(initialValue = null, contributions) {
        // File reads and parsing run off the UI thread; the parsed result is assigned to the state
        // from the producer coroutine.
        value = withContext(Dispatchers.IO) {
            readNoticeSections(contributions)
        }
    }
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) lets the title take the free space and pushes the Back button to the row's
        // end.
        Text(
            text = "Open source notices",
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.titleLarge
        )
        PhaseOutlinedButton(
            text = "Back",
            onClick = onBack
        )
    }
    HorizontalDivider(
        modifier = Modifier.padding(vertical = 8.dp),
        color = MaterialTheme.colorScheme.outlineVariant
    )
    // Nothing below the header until the notice files are loaded
    val loadedSections = sections ?: return
    // Takes the height left in the enclosing column after the header, so only visible notice items
    // are composed.
    LazyColumn(
        modifier = Modifier.fillMaxWidth().weight(1f),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Component notices come first, then a spacer item, then the full licence texts, matching
        // the two lists built in readNoticeSections.
        notices(loadedSections.components)
        item {
            Spacer(Modifier.height(16.dp))
        }
        notices(loadedSections.licenceTexts)
    }
}

/**
 * Emits one header item per notice, then one item per paragraph, so a long licence body becomes
 * many small lazy items instead of one huge Text.
 */
private fun LazyListScope.notices(notices: List<Notice>) {
    notices.forEach { notice ->
        item {
            Column(
                modifier = Modifier.fillMaxWidth().padding(top = 16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = notice.title,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.bodyLarge
                )
                Text(
                    text = notice.url,
                    color = AppColors.blue,
                    style = MaterialTheme.typography.labelSmall
                )
            }
        }
        // Paragraphs are split on blank lines: a body of "A\nB\n\nC" yields two items, "A\nB" and
        // "C". An empty body yields a single empty item.
        val paragraphs = notice.body.split("\n\n")
        // Items are addressed by index with the same null content type for every paragraph.
        items(paragraphs.size, contentType = { null }) { index ->
            Text(
                text = paragraphs[index],
                color = AppColors.grayLight,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}

/**
 * The bundled notices file is read first, then each contribution's notices in list order. The
 * licence texts file is parsed separately into its own list.
 */
private suspend fun readNoticeSections(
    contributions: List<SoftwareLicenceContribution>
): NoticeSections {
    // Resource bytes are decoded as UTF-8 before being split into sections.
    val components = parseNotices(
        Res.readBytes("files/open_source_notices.txt").decodeToString()
    ) + contributions.flatMap { contribution ->
        parseNotices(contribution.readNotices())
    }
    return NoticeSections(
        components = components,
        licenceTexts = parseNotices(Res.readBytes("files/licence_texts.txt").decodeToString())
    )
}

/**
 * Splits a notices file into sections separated by a line of 80 '=' characters.
 * In each section the first line is the title, the second the URL and the rest the body.
 */
internal fun parseNotices(text: String): List<Notice> {
    // Trimming and dropping empty strings removes blank text before the first separator and after
    // the last. For example "T\nU\n\nB1\n\nB2" gives title "T", url "U" and body "B1\n\nB2", which
    // later renders as two paragraphs.
    return text.split(noticeSeparator)
        .map(String::trim)
        .filter(String::isNotEmpty)
        .map { section ->
            val lines = section.lines()
            // Sections are non-empty after the filter, so lines[0] always exists; a one-line
            // section gets an empty URL and an empty body.
            Notice(
                title = lines[0],
                url = lines.getOrElse(1) { "" },
                body = lines.drop(2).joinToString("\n").trim()
            )
        }
}

/**
 * With MULTILINE, ^ and $ bind to line boundaries, so only a line of exactly 80 '=' splits. A
 * longer run, a shorter run or '=' characters inside other text are left as content.
 */
private val noticeSeparator = Regex("^={80}$", RegexOption.MULTILINE)

/**
 * Always shown ahead of contributed libraries, in the order written; each entry is name, license
 * name and URL.
 */
private val coreLibraries = listOf(
    Library("Adobe DNG SDK", "DNG SDK License", "https://helpx.adobe.com/camera-raw/digital-negative.html"),
    Library(
        name = "AndroidX: Room, SQLite, Compose Runtime, Lifecycle, Navigation 3, Navigation Event, SavedState, Collection, Annotation, Arch Core",
        license = "Apache 2.0",
        url = "https://developer.android.com/jetpack/androidx"
    ),
    Library("Apache Commons Lang", "Apache 2.0", "https://commons.apache.org/proper/commons-lang/"),
    Library("BellSoft Liberica (OpenJDK, Intel Macs)", "GPL 2.0 with Classpath Exception", "https://bell-sw.com/libericajdk/"),
    Library("Compose Multiplatform", "Apache 2.0", "https://github.com/JetBrains/compose-multiplatform"),
    Library("Eclipse Temurin (OpenJDK)", "GPL 2.0 with Classpath Exception", "https://adoptium.net/"),
    Library("Expat", "MIT", "https://github.com/libexpat/libexpat"),
    Library("FileKit", "MIT", "https://github.com/vinceglb/FileKit"),
    Library(
        name = "Fonts: Abril Fatface, Alfa Slab One, Anton, Archivo Black, Arvo, Audiowide, Bebas Neue, Black Ops One, Bungee, Concert One, Dela Gothic One, Gochi Hand, Holtwood One SC, Inter, Josefin Sans, Kanit, Mr Dafoe, Mrs Sheppards, Passion One, Playfair Display, Poppins, PT Serif, Quantico, Russo One, Sedgwick Ave Display, Six Caps, Squada One, Teko, UnifrakturCook, VT323",
        license = "SIL Open Font License 1.1",
        url = "https://openfontlicense.org/"
    ),
    Library(
        name = "Fonts: Luckiest Guy, Ultra",
        license = "Apache 2.0",
        url = "https://fonts.google.com/"
    ),
    Library("GStreamer and GLib (in JavaFX Media)", "LGPL 2.1", "https://gstreamer.freedesktop.org/"),
    Library("HarfBuzz", "Old MIT", "https://github.com/harfbuzz/harfbuzz"),
    Library("Haze", "Apache 2.0", "https://github.com/chrisbanes/haze"),
    Library("hid4java", "MIT", "https://github.com/gary-rowe/hid4java"),
    Library("HIDAPI", "BSD-style", "https://github.com/libusb/hidapi"),
    Library("ICU", "Unicode License v3", "https://github.com/unicode-org/icu"),
    Library("JavaFX", "GPL 2.0 with Classpath Exception", "https://openjfx.io/"),
    Library("JavaFX 17 (Intel Macs)", "GPL 2.0 with Classpath Exception", "https://openjfx.io/"),
    Library("JetBrains Annotations", "Apache 2.0", "https://github.com/JetBrains/java-annotations"),
    Library("JetBrains Runtime API", "Apache 2.0", "https://github.com/JetBrains/JetBrainsRuntimeApi"),
    Library("JNA", "Apache 2.0 or LGPL 2.1", "https://github.com/java-native-access/jna"),
    Library("JSpecify", "Apache 2.0", "https://jspecify.dev/"),
    Library("Koin", "Apache 2.0", "https://insert-koin.io/"),
    Library("Kotlin", "Apache 2.0", "https://kotlinlang.org/"),
    Library("Kotlinx AtomicFU", "Apache 2.0", "https://github.com/Kotlin/kotlinx-atomicfu"),
    Library("Kotlinx Collections Immutable", "Apache 2.0", "https://github.com/Kotlin/kotlinx.collections.immutable"),
    Library("Kotlinx Coroutines", "Apache 2.0", "https://github.com/Kotlin/kotlinx.coroutines"),
    Library("Kotlinx Datetime", "Apache 2.0", "https://github.com/Kotlin/kotlinx-datetime"),
    Library("Kotlinx IO", "Apache 2.0", "https://github.com/Kotlin/kotlinx-io"),
    Library("Kotlinx Serialization", "Apache 2.0", "https://github.com/Kotlin/kotlinx.serialization"),
    Library("Ktor", "Apache 2.0", "https://ktor.io/"),
    Library("libffi", "MIT", "https://github.com/libffi/libffi"),
    Library("libjpeg-turbo", "IJG and BSD 3-Clause", "https://github.com/libjpeg-turbo/libjpeg-turbo"),
    Library("libpng", "PNG Reference Library License v2", "https://github.com/pnggroup/libpng"),
    Library("libusb", "LGPL 2.1", "https://github.com/libusb/libusb"),
    Library("libusb4java", "MIT", "https://github.com/usb4java/libusb4java"),
    Library("libwebp", "BSD 3-Clause", "https://chromium.googlesource.com/webm/libwebp"),
    Library("Material Icons", "Apache 2.0", "https://github.com/google/material-design-icons"),
    Library("OSHI", "MIT", "https://github.com/oshi/oshi"),
    Library("piex", "Apache 2.0", "https://github.com/google/piex"),
    Library("Sentry Java", "MIT", "https://github.com/getsentry/sentry-java"),
    Library("Sentry Kotlin Multiplatform", "MIT", "https://github.com/getsentry/sentry-kotlin-multiplatform"),
    Library("Skia", "BSD 3-Clause", "https://skia.org/"),
    Library("Skiko", "Apache 2.0", "https://github.com/JetBrains/skiko"),
    Library("SLF4J", "MIT", "https://www.slf4j.org/"),
    Library("SQLite", "Public domain", "https://sqlite.org/"),
    Library("SQLite3 Multiple Ciphers", "MIT", "https://github.com/utelle/SQLite3MultipleCiphers"),
    Library("Stately", "Apache 2.0", "https://github.com/touchlab/Stately"),
    Library("usb4java", "MIT", "https://github.com/usb4java/usb4java"),
    Library("Vico", "Apache 2.0", "https://github.com/patrykandpatrick/vico"),
    Library("WinToast", "MIT", "https://github.com/mohabouje/WinToast"),
    Library("Wuffs", "Apache 2.0", "https://github.com/google/wuffs"),
    Library("zlib", "zlib", "https://zlib.net/"),
    Library("Zstandard", "BSD 3-Clause", "https://github.com/facebook/zstd"),
    Library("zstd-jni", "BSD 2-Clause", "https://github.com/luben/zstd-jni")
)
