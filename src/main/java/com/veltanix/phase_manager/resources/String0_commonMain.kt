/*
 * Declares the module's strings as lazily built `StringResource` values, each exposed as an
 * extension property on the `Res.string` object, in the same recipe as the font accessors: an id
 * "string:key", the key, one `ResourceItem` with empty qualifiers (English, the fallback) and one
 * more item per language folder (values-fr, values-es, ...), qualified by its `LanguageQualifier`;
 * the library picks the item whose language is the current locale's, else the unqualified one.
 * The texts are written in each folder's strings.xml; the library reads them from its converted
 * form, strings.commonMain.cvr, where each key has one line "string|key|<Base64 of the text>". The
 * two numbers of an item are that line's byte offset and length in its folder's file, so they
 * change whenever a text before it in that file changes.
 */
package com.veltanix.phase_manager.resources

import org.jetbrains.compose.resources.LanguageQualifier
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

/**
 * Path of the unqualified file; every property pairs it with the empty qualifier set. Its last
 * line belongs to menu_dev_tools and ends at 16948 + 42 = 16990, so the file holds at least 16990
 * bytes. As a private const, the string is inlined at each use and is visible only in this file.
 */
private const val STRINGS_CVR = "composeResources/com.veltanix.phase_manager.resources/values/strings.commonMain.cvr"
/**
 * French file, paired in every property with LanguageQualifier("fr"), the same code as the
 * values-fr folder suffix. Its last line is menu_dev_tools at 19084 with 54 bytes, so the file
 * runs to at least byte 19138.
 */
private const val STRINGS_CVR_FR = "composeResources/com.veltanix.phase_manager.resources/values-fr/strings.commonMain.cvr"
/**
 * Spanish file, always paired with LanguageQualifier("es"). Its last line sits at 18476 with 58
 * bytes, so it holds at least 18534 bytes.
 */
private const val STRINGS_CVR_ES = "composeResources/com.veltanix.phase_manager.resources/values-es/strings.commonMain.cvr"
/**
 * German file, always paired with LanguageQualifier("de"). Its last line is at 18780 with 50
 * bytes, so the file reaches at least byte 18830.
 */
private const val STRINGS_CVR_DE = "composeResources/com.veltanix.phase_manager.resources/values-de/strings.commonMain.cvr"
/**
 * Italian file, always paired with LanguageQualifier("it"). Its final line at 18380 with 58 bytes
 * puts its size at 18438 bytes or more.
 */
private const val STRINGS_CVR_IT = "composeResources/com.veltanix.phase_manager.resources/values-it/strings.commonMain.cvr"
/**
 * Portuguese file, always paired with LanguageQualifier("pt"). Its final line at 18224 with 62
 * bytes puts its size at 18286 bytes or more.
 */
private const val STRINGS_CVR_PT = "composeResources/com.veltanix.phase_manager.resources/values-pt/strings.commonMain.cvr"
/**
 * Polish file, always paired with LanguageQualifier("pl"). Its final line at 18416 with 54 bytes
 * puts its size at 18470 bytes or more.
 */
private const val STRINGS_CVR_PL = "composeResources/com.veltanix.phase_manager.resources/values-pl/strings.commonMain.cvr"
/**
 * Japanese file, always paired with LanguageQualifier("ja"). It is the largest of the ten: its
 * final line at 21936 with 46 bytes gives at least 21982 bytes, because its encoded texts are
 * longer.
 */
private const val STRINGS_CVR_JA = "composeResources/com.veltanix.phase_manager.resources/values-ja/strings.commonMain.cvr"
/**
 * Korean file, always paired with LanguageQualifier("ko"). Its final line at 19500 with 46 bytes
 * gives at least 19546 bytes.
 */
private const val STRINGS_CVR_KO = "composeResources/com.veltanix.phase_manager.resources/values-ko/strings.commonMain.cvr"
/**
 * Chinese file, always paired with LanguageQualifier("zh"). Its final line at 16336 with 42 bytes
 * gives at least 16378 bytes, which makes it the only file smaller than the unqualified one.
 */
private const val STRINGS_CVR_ZH = "composeResources/com.veltanix.phase_manager.resources/values-zh/strings.commonMain.cvr"

/**
 * The opt-in is needed because the StringResource and ResourceItem constructors carry the
 * library's InternalResourceApi marker, and the compiler rejects unmarked calls. `by lazy` builds
 * the object on first read, under the default synchronized mode, and returns that same instance
 * afterwards. The delegate of an extension property is stored once for the file, not once per
 * receiver. All ten items start at byte 10, so 10 bytes precede the first string line in every
 * file.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.about_app_version: StringResource by lazy {
      // Each line begins with "string|about_app_version|", which is 7 + 17 + 1 = 25 bytes. The
      // default length of 41 leaves 16 Base64 characters, which decode to 10 to 12 bytes of text.
      // The default line ends at 51, and one byte later, at 52, the next line begins.
      StringResource("string:about_app_version", "about_app_version", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 10, 41),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 10, 49),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 10, 49),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 10, 41),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 10, 49),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 10, 45),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 10, 49),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 10, 61),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 10, 41),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 10, 41)
      ))
    }
/**
 * The default line runs from 52 to 52 + 42 = 94, and about_architecture's line is followed by
 * about_copy_info_and_close at 95. That follow-on relation, offset + length + 1, holds for every
 * consecutive pair in one file.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.about_architecture: StringResource by lazy {
      // The 26-byte prefix leaves 42 − 26 = 16 Base64 characters by default. The zh item is 34
      // bytes long, so its text needs only 8 characters (4 to 6 bytes). The ja item is 54 bytes,
      // giving 28 characters.
      StringResource("string:about_architecture", "about_architecture", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 52, 42),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 60, 42),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 60, 42),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 52, 42),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 60, 42),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 56, 42),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 60, 42),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 72, 54),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 52, 42),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 52, 34)
      ))
    }
/**
 * Default offset 95 + 61 + 1 = 157, where about_environment starts. In the French file the same
 * relation gives 60 + 42 + 1 = 103 for this line, matching the fr item below.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.about_copy_info_and_close: StringResource by lazy {
      // The key has 25 characters, so the prefix is 33 bytes and the default Base64 is 61 − 33 =
      // 28 characters, or 19 to 21 bytes. The ja item at 77 bytes carries 44 characters.
      StringResource("string:about_copy_info_and_close", "about_copy_info_and_close", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 95, 61),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 103, 69),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 103, 73),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 95, 73),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 103, 65),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 99, 73),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 103, 69),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 127, 77),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 95, 65),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 87, 61)
      ))
    }
/**
 * Default 157 + 41 + 1 = 199 is the start of about_java_home. The ja, ko and zh items are 33 bytes
 * each, the shortest here: 8 Base64 characters, so their texts are 4 to 6 bytes.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.about_environment: StringResource by lazy {
      // Prefix 25 bytes, so 41 − 25 = 16 Base64 characters by default. If this default text grew
      // by 3 bytes, its Base64 would grow by 4, and every later default offset, starting with 199,
      // would move up by 4.
      StringResource("string:about_environment", "about_environment", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 157, 41),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 173, 45),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 177, 37),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 169, 37),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 169, 37),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 173, 37),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 173, 41),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 205, 33),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 161, 33),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 149, 33)
      ))
    }
/**
 * Default 199 + 35 + 1 = 235 leads to about_jvm_name. The es and de items at 47 bytes are the
 * longest, beating ja's 43.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.about_java_home: StringResource by lazy {
      // Prefix 7 + 15 + 1 = 23 bytes, which leaves 35 − 23 = 12 Base64 characters, or 7 to 9 bytes
      // of text. es/de carry 24 characters.
      StringResource("string:about_java_home", "about_java_home", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 199, 35),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 219, 39),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 215, 47),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 207, 47),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 207, 43),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 211, 43),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 215, 39),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 239, 43),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 195, 35),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 183, 43)
      ))
    }
/**
 * Default 235 + 34 + 1 = 270 leads to about_jvm_vendor. The Spanish item, 46 bytes, is the longest
 * of the ten.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.about_jvm_name: StringResource by lazy {
      // Prefix 22 bytes leaves 34 − 22 = 12 Base64 characters. Spanish has 24, so its text is
      // roughly 9 bytes longer than the default.
      StringResource("string:about_jvm_name", "about_jvm_name", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 235, 34),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 259, 42),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 263, 46),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 255, 34),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 251, 42),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 255, 38),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 255, 34),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 283, 34),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 231, 38),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 227, 38)
      ))
    }
/**
 * Default 270 + 40 + 1 = 311 leads to about_jvm_version. The es and it items tie for longest at 52
 * bytes.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.about_jvm_vendor: StringResource by lazy {
      // Prefix 24 bytes leaves 40 − 24 = 16 Base64 characters, or 10 to 12 bytes. The pl item has
      // the same 40-byte length as the default.
      StringResource("string:about_jvm_vendor", "about_jvm_vendor", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 270, 40),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 302, 48),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 310, 52),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 290, 44),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 294, 52),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 294, 48),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 290, 40),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 318, 48),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 270, 48),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 266, 44)
      ))
    }
/**
 * Default 311 + 41 + 1 = 353 leads to about_libusb_version. The ja item, 53 bytes, is the longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.about_jvm_version: StringResource by lazy {
      // Prefix 25 bytes leaves 41 − 25 = 16 Base64 characters. The de, pl, ko and zh items share
      // the default's 41 bytes, so their texts encode to the same length.
      StringResource("string:about_jvm_version", "about_jvm_version", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 311, 41),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 351, 49),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 363, 49),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 335, 41),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 347, 49),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 343, 45),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 331, 41),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 367, 53),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 319, 41),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 311, 41)
      ))
    }
/**
 * Default 353 + 48 + 1 = 402 leads to about_rendering. The ja item of 60 bytes is the longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.about_libusb_version: StringResource by lazy {
      // The 20-character key gives a 28-byte prefix, leaving 48 − 28 = 20 Base64 characters, or 13
      // to 15 bytes.
      StringResource("string:about_libusb_version", "about_libusb_version", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 353, 48),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 401, 52),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 413, 52),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 377, 48),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 397, 52),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 389, 52),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 373, 48),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 421, 60),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 361, 48),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 353, 48)
      ))
    }
/**
 * Default 402 + 35 + 1 = 438 leads to the long accounts key. The fr and zh items are 31 bytes and
 * pt is 43, so pt's text needs 20 Base64 characters against fr's 8.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.about_rendering: StringResource by lazy {
      // Prefix 23 bytes leaves 35 − 23 = 12 Base64 characters by default.
      StringResource("string:about_rendering", "about_rendering", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 402, 35),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 454, 31),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 466, 39),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 426, 39),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 450, 35),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 442, 43),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 422, 39),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 482, 47),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 410, 35),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 402, 31)
      ))
    }
/**
 * Default 438 + 124 + 1 = 563 leads to app_name. At 52 characters this key ties for the longest in
 * the file, and it costs 52 bytes in each of the ten lines before any text is stored.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.accounts_sign_change_password_confirm_current_failed: StringResource by lazy {
      // Prefix 60 bytes leaves 124 − 60 = 64 Base64 characters, or 46 to 48 bytes. The ja item at
      // 180 bytes carries 120 characters.
      StringResource("string:accounts_sign_change_password_confirm_current_failed", "accounts_sign_change_password_confirm_current_failed", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 438, 124),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 486, 144),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 506, 132),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 466, 140),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 486, 132),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 486, 116),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 462, 136),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 530, 180),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 446, 148),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 434, 116)
      ))
    }
/**
 * Default 563 + 28 + 1 = 592 leads to app_update_admin_prompt. All ten items are 28 bytes long, so
 * every language's text has the same encoded size.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.app_name: StringResource by lazy {
      // Prefix 16 bytes leaves 28 − 16 = 12 Base64 characters in each of the ten files, so each
      // text is 7 to 9 bytes.
      StringResource("string:app_name", "app_name", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 563, 28),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 631, 28),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 639, 28),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 607, 28),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 619, 28),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 603, 28),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 599, 28),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 711, 28),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 595, 28),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 551, 28)
      ))
    }
/**
 * Default 592 + 107 + 1 = 700 leads to app_update_button_install. ja is the longest at 143 bytes
 * and zh the shortest at 99.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.app_update_admin_prompt: StringResource by lazy {
      // The 23-character key gives a 31-byte prefix, leaving 107 − 31 = 76 Base64 characters, or
      // 55 to 57 bytes.
      StringResource("string:app_update_admin_prompt", "app_update_admin_prompt", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 592, 107),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 660, 131),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 668, 131),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 636, 123),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 648, 139),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 632, 135),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 628, 135),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 740, 143),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 624, 123),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 580, 99)
      ))
    }
/**
 * Default 700 + 45 + 1 = 746 leads to app_update_check_failed_description. The ja item, 57 bytes,
 * is the longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.app_update_button_install: StringResource by lazy {
      // Prefix 33 bytes leaves 45 − 33 = 12 Base64 characters by default. The ko and zh items at
      // 41 bytes carry only 8.
      StringResource("string:app_update_button_install", "app_update_button_install", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 700, 45),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 792, 45),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 800, 45),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 760, 49),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 788, 45),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 768, 45),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 764, 49),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 884, 57),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 748, 41),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 680, 41)
      ))
    }
/**
 * Default 746 + 115 + 1 = 862 leads to app_update_check_failed_title. The ja item, 171 bytes, is
 * the longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.app_update_check_failed_description: StringResource by lazy {
      // The 35-character key gives a 43-byte prefix, leaving 115 − 43 = 72 Base64 characters, or
      // 52 to 54 bytes.
      StringResource("string:app_update_check_failed_description", "app_update_check_failed_description", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 746, 115),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 838, 131),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 846, 119),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 810, 139),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 834, 127),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 814, 139),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 814, 135),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 942, 171),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 790, 147),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 722, 95)
      ))
    }
/**
 * Default 862 + 65 + 1 = 928 leads to app_update_close_changelogs. In the Japanese file, 942 + 171
 * + 1 = 1114 gives the ja offset used below.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.app_update_check_failed_title: StringResource by lazy {
      // Prefix 37 bytes leaves 65 − 37 = 28 Base64 characters by default. The ja item at 101 bytes
      // carries 64.
      StringResource("string:app_update_check_failed_title", "app_update_check_failed_title", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 862, 65),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 970, 89),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 966, 81),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 950, 73),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 962, 85),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 954, 81),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 950, 97),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 1114, 101),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 938, 73),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 818, 61)
      ))
    }
/**
 * Default 928 + 55 + 1 = 984 leads to app_update_description. The fr, de and ko items tie at 67
 * bytes.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.app_update_close_changelogs: StringResource by lazy {
      // Prefix 35 bytes leaves 55 − 35 = 20 Base64 characters, or 13 to 15 bytes.
      StringResource("string:app_update_close_changelogs", "app_update_close_changelogs", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 928, 55),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 1060, 67),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 1048, 59),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 1024, 67),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 1048, 63),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 1036, 59),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 1048, 59),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 1216, 63),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 1012, 67),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 880, 59)
      ))
    }
/**
 * Default 984 + 66 + 1 = 1051 leads to the modal progress description. The ko item, 94 bytes,
 * outgrows even ja's 90.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.app_update_description: StringResource by lazy {
      // Prefix 30 bytes leaves 66 − 30 = 36 Base64 characters, or 25 to 27 bytes.
      StringResource("string:app_update_description", "app_update_description", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 984, 66),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 1128, 74),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 1108, 78),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 1092, 70),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 1112, 74),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 1096, 74),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 1108, 66),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 1280, 90),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 1080, 94),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 940, 62)
      ))
    }
/**
 * Default 1051 + 101 + 1 = 1153 leads to app_update_modal_progress_title. The ja item, 145 bytes,
 * is the longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.app_update_modal_progress_description: StringResource by lazy {
      // The 37-character key gives a 45-byte prefix, leaving 101 − 45 = 56 Base64 characters, or
      // 40 to 42 bytes.
      StringResource("string:app_update_modal_progress_description", "app_update_modal_progress_description", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 1051, 101),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 1203, 129),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 1187, 105),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 1163, 113),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 1187, 109),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 1171, 109),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 1175, 113),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 1371, 145),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 1175, 121),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 1003, 89)
      ))
    }
/**
 * Default 1153 + 63 + 1 = 1217 leads to app_update_see_changelogs. The zh item's 63 bytes equal
 * the default's.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.app_update_modal_progress_title: StringResource by lazy {
      // Prefix 39 bytes leaves 63 − 39 = 24 Base64 characters, or 16 to 18 bytes. The ja item at
      // 95 bytes carries 56.
      StringResource("string:app_update_modal_progress_title", "app_update_modal_progress_title", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 1153, 63),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 1333, 83),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 1293, 75),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 1277, 71),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 1297, 83),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 1281, 71),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 1289, 75),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 1517, 95),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 1297, 71),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 1093, 63)
      ))
    }
/**
 * Default 1217 + 53 + 1 = 1271 leads to app_update_skip. Five languages (fr, de, pl, ja, ko) share
 * 61 bytes.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.app_update_see_changelogs: StringResource by lazy {
      // Prefix 33 bytes leaves 53 − 33 = 20 Base64 characters by default.
      StringResource("string:app_update_see_changelogs", "app_update_see_changelogs", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 1217, 53),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 1417, 61),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 1369, 53),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 1349, 61),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 1381, 53),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 1353, 53),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 1365, 61),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 1613, 61),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 1369, 61),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 1157, 57)
      ))
    }
/**
 * Default 1271 + 31 + 1 = 1303 leads to app_update_title. The German item at 43 bytes is 12 longer
 * than the default, which means 9 more encoded bytes.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.app_update_skip: StringResource by lazy {
      // Prefix 23 bytes leaves only 31 − 23 = 8 Base64 characters, a 4- to 6-byte text.
      StringResource("string:app_update_skip", "app_update_skip", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 1271, 31),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 1479, 35),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 1423, 31),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 1411, 43),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 1435, 31),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 1407, 31),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 1427, 31),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 1675, 39),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 1431, 39),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 1215, 31)
      ))
    }
/**
 * Default 1303 + 60 + 1 = 1364 leads to app_update_unavailable_description. The zh item at 48
 * bytes is the shortest, with 24 Base64 characters.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.app_update_title: StringResource by lazy {
      // Prefix 24 bytes leaves 60 − 24 = 36 Base64 characters, or 25 to 27 bytes.
      StringResource("string:app_update_title", "app_update_title", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 1303, 60),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 1515, 72),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 1455, 68),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 1455, 68),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 1467, 68),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 1439, 72),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 1459, 60),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 1715, 76),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 1471, 60),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 1247, 48)
      ))
    }
/**
 * Default 1364 + 106 + 1 = 1471 leads to app_update_unavailable_title. The zh item, 78 bytes, is
 * far below ja's 142.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.app_update_unavailable_description: StringResource by lazy {
      // The 34-character key gives a 42-byte prefix, leaving 106 − 42 = 64 Base64 characters, or
      // 46 to 48 bytes.
      StringResource("string:app_update_unavailable_description", "app_update_unavailable_description", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 1364, 106),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 1588, 130),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 1524, 130),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 1524, 114),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 1536, 130),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 1512, 122),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 1520, 110),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 1792, 142),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 1532, 126),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 1296, 78)
      ))
    }
/**
 * Default 1471 + 64 + 1 = 1536 leads to app_update_up_to_date_description. The ja item at 92 bytes
 * is the longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.app_update_unavailable_title: StringResource by lazy {
      // Prefix 36 bytes leaves 64 − 36 = 28 Base64 characters by default.
      StringResource("string:app_update_unavailable_title", "app_update_unavailable_title", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 1471, 64),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 1719, 72),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 1655, 76),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 1639, 68),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 1667, 76),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 1635, 76),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 1631, 72),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 1935, 92),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 1659, 72),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 1375, 52)
      ))
    }
/**
 * Default 1536 + 89 + 1 = 1626 leads to app_update_up_to_date_title. The ja item, 117 bytes, is
 * the longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.app_update_up_to_date_description: StringResource by lazy {
      // Prefix 41 bytes leaves 89 − 41 = 48 Base64 characters, or 34 to 36 bytes. The es and de
      // items match the default's 89.
      StringResource("string:app_update_up_to_date_description", "app_update_up_to_date_description", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 1536, 89),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 1792, 93),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 1732, 89),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 1708, 89),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 1744, 81),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 1712, 97),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 1704, 85),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 2028, 117),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 1732, 101),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 1428, 97)
      ))
    }
/**
 * Default 1626 + 51 + 1 = 1678 leads to app_update_windows_action. The fr, de and pl items at 47
 * bytes are shorter than the default.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.app_update_up_to_date_title: StringResource by lazy {
      // Prefix 35 bytes leaves 51 − 35 = 16 Base64 characters by default, and 12 for the 47-byte
      // items.
      StringResource("string:app_update_up_to_date_title", "app_update_up_to_date_title", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 1626, 51),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 1886, 47),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 1822, 51),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 1798, 47),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 1826, 51),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 1810, 51),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 1790, 47),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 2146, 51),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 1834, 55),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 1526, 51)
      ))
    }
/**
 * Default 1678 + 41 + 1 = 1720 leads to app_update_windows_description. The ja item, 57 bytes, is
 * the longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.app_update_windows_action: StringResource by lazy {
      // Prefix 33 bytes leaves 41 − 33 = 8 Base64 characters, only 4 to 6 bytes of text.
      StringResource("string:app_update_windows_action", "app_update_windows_action", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 1678, 41),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 1934, 53),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 1874, 49),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 1846, 53),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 1878, 45),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 1862, 45),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 1838, 49),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 2198, 57),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 1890, 49),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 1578, 41)
      ))
    }
/**
 * Default 1720 + 106 + 1 = 1827 leads to app_update_windows_dismiss. The ja item is 154 bytes and
 * ko 146.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.app_update_windows_description: StringResource by lazy {
      // Prefix 38 bytes leaves 106 − 38 = 68 Base64 characters, or 49 to 51 bytes.
      StringResource("string:app_update_windows_description", "app_update_windows_description", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 1720, 106),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 1988, 118),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 1924, 118),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 1900, 106),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 1924, 110),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 1908, 118),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 1888, 102),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 2256, 154),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 1940, 146),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 1620, 110)
      ))
    }
/**
 * Default 1827 + 42 + 1 = 1870 leads to app_update_windows_title. The es, it and pt items tie at
 * 50 bytes.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.app_update_windows_dismiss: StringResource by lazy {
      // Prefix 34 bytes leaves 42 − 34 = 8 Base64 characters. The ja and zh items share the
      // default's 42.
      StringResource("string:app_update_windows_dismiss", "app_update_windows_dismiss", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 1827, 42),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 2107, 46),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 2043, 50),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 2007, 46),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 2035, 50),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 2027, 50),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 1991, 46),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 2411, 42),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 2087, 46),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 1731, 42)
      ))
    }
/**
 * Default 1870 + 56 + 1 = 1927 leads to apply. The ja item, 76 bytes, is the longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.app_update_windows_title: StringResource by lazy {
      // Prefix 32 bytes leaves 56 − 32 = 24 Base64 characters, or 16 to 18 bytes.
      StringResource("string:app_update_windows_title", "app_update_windows_title", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 1870, 56),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 2154, 64),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 2094, 68),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 2054, 56),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 2086, 68),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 2078, 68),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 2038, 64),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 2454, 76),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 2134, 60),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 1774, 52)
      ))
    }
/**
 * Default 1927 + 21 + 1 = 1949 leads to apply_changes. The German item is 29 bytes, 8 more Base64
 * characters than the default.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.apply: StringResource by lazy {
      // Prefix 13 bytes leaves 21 − 13 = 8 Base64 characters. The ja, ko and zh items keep 21
      // bytes.
      StringResource("string:apply", "apply", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 1927, 21),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 2219, 25),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 2163, 25),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 2111, 29),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 2155, 25),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 2147, 25),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 2103, 25),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 2531, 21),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 2195, 21),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 1827, 21)
      ))
    }
/**
 * Default 1949 + 41 + 1 = 1991 leads to back. The French item at 57 bytes is the longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.apply_changes: StringResource by lazy {
      // Prefix 21 bytes leaves 41 − 21 = 20 Base64 characters by default.
      StringResource("string:apply_changes", "apply_changes", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 1949, 41),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 2245, 57),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 2189, 41),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 2141, 53),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 2181, 45),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 2173, 49),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 2129, 41),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 2553, 41),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 2217, 49),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 1849, 37)
      ))
    }
/**
 * Default 1991 + 20 + 1 = 2012 leads to battery. The de and it items are 24 bytes and all others
 * 20.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.back: StringResource by lazy {
      // Prefix 12 bytes leaves 20 − 12 = 8 Base64 characters, and 12 for de and it.
      StringResource("string:back", "back", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 1991, 20),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 2303, 20),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 2231, 20),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 2195, 24),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 2227, 24),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 2223, 20),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 2171, 20),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 2595, 20),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 2267, 20),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 1887, 20)
      ))
    }
/**
 * Default 2012 + 27 + 1 = 2040 leads to cancel. The ja item is 35 bytes, while de and zh shrink to
 * 23.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.battery: StringResource by lazy {
      // Prefix 15 bytes leaves 27 − 15 = 12 Base64 characters, and 8 for de and zh.
      StringResource("string:battery", "battery", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 2012, 27),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 2324, 27),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 2252, 27),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 2220, 23),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 2252, 27),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 2244, 27),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 2192, 27),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 2616, 35),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 2288, 27),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 1908, 23)
      ))
    }
/**
 * Default 2040 + 22 + 1 = 2063 leads to cd_delete_profile_picture. The ja item at 34 bytes is the
 * longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.cancel: StringResource by lazy {
      // Prefix 14 bytes leaves 22 − 14 = 8 Base64 characters by default.
      StringResource("string:cancel", "cancel", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 2040, 22),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 2352, 26),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 2280, 26),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 2244, 26),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 2280, 26),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 2272, 26),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 2220, 22),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 2652, 34),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 2316, 22),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 1932, 22)
      ))
    }
/**
 * Default 2063 + 65 + 1 = 2129 leads to cd_guest_icon. The zh item at 49 bytes is the shortest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.cd_delete_profile_picture: StringResource by lazy {
      // Prefix 33 bytes leaves 65 − 33 = 32 Base64 characters, or 22 to 24 bytes.
      StringResource("string:cd_delete_profile_picture", "cd_delete_profile_picture", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 2063, 65),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 2379, 73),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 2307, 65),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 2271, 61),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 2307, 73),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 2299, 65),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 2243, 65),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 2687, 77),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 2339, 65),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 1955, 49)
      ))
    }
/**
 * Default 2129 + 29 + 1 = 2159 leads to cd_logout_icon. Items here are 29 or 33 bytes, so the
 * texts differ by at most 3 encoded bytes.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.cd_guest_icon: StringResource by lazy {
      // Prefix 21 bytes leaves 29 − 21 = 8 Base64 characters by default.
      StringResource("string:cd_guest_icon", "cd_guest_icon", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 2129, 29),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 2453, 33),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 2373, 33),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 2333, 29),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 2381, 29),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 2365, 33),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 2309, 29),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 2765, 33),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 2405, 33),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 2005, 29)
      ))
    }
/**
 * Default 2159 + 34 + 1 = 2194 leads to cd_product_illustration. The it and pt items at 30 bytes
 * are the shortest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.cd_logout_icon: StringResource by lazy {
      // Prefix 22 bytes leaves 34 − 22 = 12 Base64 characters, and 8 for it and pt.
      StringResource("string:cd_logout_icon", "cd_logout_icon", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 2159, 34),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 2487, 42),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 2407, 42),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 2363, 34),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 2411, 30),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 2399, 30),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 2339, 38),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 2799, 42),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 2439, 38),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 2035, 38)
      ))
    }
/**
 * Default 2194 + 59 + 1 = 2254 leads to cd_profile_picture. The es and it items tie for longest at
 * 67 bytes.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.cd_product_illustration: StringResource by lazy {
      // Prefix 31 bytes leaves 59 − 31 = 28 Base64 characters by default.
      StringResource("string:cd_product_illustration", "cd_product_illustration", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 2194, 59),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 2530, 63),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 2450, 67),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 2398, 55),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 2442, 67),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 2430, 63),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 2378, 59),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 2842, 59),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 2478, 51),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 2074, 47)
      ))
    }
/**
 * Default 2254 + 46 + 1 = 2301 leads to cd_software_licence_illustration. The ja item is 58 bytes
 * and zh 34.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.cd_profile_picture: StringResource by lazy {
      // Prefix 26 bytes leaves 46 − 26 = 20 Base64 characters, or 13 to 15 bytes.
      StringResource("string:cd_profile_picture", "cd_profile_picture", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 2254, 46),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 2594, 46),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 2518, 46),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 2454, 42),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 2510, 54),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 2494, 46),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 2438, 50),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 2902, 58),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 2530, 50),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 2122, 34)
      ))
    }
/**
 * Default 2301 + 64 + 1 = 2366 leads to cd_usb_connected. The ja item, 84 bytes, is the longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.cd_software_licence_illustration: StringResource by lazy {
      // The 32-character key gives a 40-byte prefix, leaving 64 − 40 = 24 Base64 characters.
      StringResource("string:cd_software_licence_illustration", "cd_software_licence_illustration", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 2301, 64),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 2641, 64),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 2565, 68),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 2497, 60),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 2565, 64),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 2541, 68),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 2489, 72),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 2961, 84),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 2581, 80),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 2157, 56)
      ))
    }
/**
 * Default 2366 + 44 + 1 = 2411 leads to changelog_dialog_title_version. Eight of the ten items are
 * 44 bytes, and only pl and ja reach 48.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.cd_usb_connected: StringResource by lazy {
      // Prefix 24 bytes leaves 44 − 24 = 20 Base64 characters by default.
      StringResource("string:cd_usb_connected", "cd_usb_connected", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 2366, 44),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 2706, 44),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 2634, 44),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 2558, 44),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 2630, 44),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 2610, 44),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 2562, 48),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 3046, 48),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 2662, 44),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 2214, 44)
      ))
    }
/**
 * Default 2411 + 58 + 1 = 2470 leads to changelog_no_information. The it item at 54 bytes is the
 * shortest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.changelog_dialog_title_version: StringResource by lazy {
      // Prefix 38 bytes leaves 58 − 38 = 20 Base64 characters, or 13 to 15 bytes.
      StringResource("string:changelog_dialog_title_version", "changelog_dialog_title_version", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 2411, 58),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 2751, 62),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 2679, 58),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 2603, 62),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 2675, 54),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 2655, 58),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 2611, 62),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 3095, 62),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 2707, 62),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 2259, 62)
      ))
    }
/**
 * Default 2470 + 72 + 1 = 2543 leads to changelog_released_on. The ja item, 108 bytes, is the
 * longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.changelog_no_information: StringResource by lazy {
      // Prefix 32 bytes leaves 72 − 32 = 40 Base64 characters, or 28 to 30 bytes.
      StringResource("string:changelog_no_information", "changelog_no_information", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 2470, 72),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 2814, 76),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 2738, 80),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 2666, 84),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 2730, 80),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 2714, 80),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 2674, 76),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 3158, 108),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 2770, 92),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 2322, 72)
      ))
    }
/**
 * Default 2543 + 53 + 1 = 2597 leads to close. The de item is 61 bytes and pl 45.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.changelog_released_on: StringResource by lazy {
      // Prefix 29 bytes leaves 53 − 29 = 24 Base64 characters by default.
      StringResource("string:changelog_released_on", "changelog_released_on", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 2543, 53),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 2891, 53),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 2819, 53),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 2751, 61),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 2811, 53),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 2795, 53),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 2751, 45),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 3267, 57),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 2863, 49),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 2395, 49)
      ))
    }
/**
 * Default 2597 + 21 + 1 = 2619 leads to close_app_tray_menu. The de item, 29 bytes, is the
 * longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.close: StringResource by lazy {
      // Prefix 13 bytes leaves 21 − 13 = 8 Base64 characters, the same budget as apply.
      StringResource("string:close", "close", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 2597, 21),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 2945, 21),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 2873, 21),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 2813, 29),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 2865, 21),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 2849, 21),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 2797, 25),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 3325, 25),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 2913, 21),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 2445, 21)
      ))
    }
/**
 * Default 2619 + 35 + 1 = 2655 leads to common_unknown_user. Items here are 35 or 39 bytes.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.close_app_tray_menu: StringResource by lazy {
      // The 19-character key gives a 27-byte prefix, leaving 35 − 27 = 8 Base64 characters.
      StringResource("string:close_app_tray_menu", "close_app_tray_menu", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 2619, 35),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 2967, 39),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 2895, 35),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 2843, 39),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 2887, 35),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 2871, 35),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 2823, 39),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 3351, 35),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 2935, 35),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 2467, 35)
      ))
    }
/**
 * Default 2655 + 35 + 1 = 2691 leads to connected. The fr, pl and ja items reach 43 bytes.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.common_unknown_user: StringResource by lazy {
      // Prefix 27 bytes leaves 8 Base64 characters by default and 16 for the 43-byte items.
      StringResource("string:common_unknown_user", "common_unknown_user", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 2655, 35),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 3007, 43),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 2931, 39),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 2883, 39),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 2923, 35),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 2907, 39),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 2863, 43),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 3387, 43),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 2971, 39),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 2503, 35)
      ))
    }
/**
 * Default 2691 + 29 + 1 = 2721 leads to connection_product_connect_issue_help_hyperlink. The pl
 * and ja items are 33 bytes.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.connected: StringResource by lazy {
      // Prefix 17 bytes leaves 29 − 17 = 12 Base64 characters by default.
      StringResource("string:connected", "connected", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 2691, 29),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 3051, 29),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 2971, 29),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 2923, 29),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 2959, 29),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 2947, 29),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 2907, 33),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 3431, 33),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 3011, 29),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 2539, 29)
      ))
    }
/**
 * Default 2721 + 95 + 1 = 2817 leads to connection_product_connected_description. The ko item at
 * 115 bytes is the longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.connection_product_connect_issue_help_hyperlink: StringResource by lazy {
      // The 47-character key gives a 55-byte prefix, leaving 95 − 55 = 40 Base64 characters, or 28
      // to 30 bytes.
      StringResource("string:connection_product_connect_issue_help_hyperlink", "connection_product_connect_issue_help_hyperlink", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 2721, 95),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 3081, 111),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 3001, 107),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 2953, 107),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 2989, 107),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 2977, 103),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 2941, 107),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 3465, 107),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 3041, 115),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 2569, 99)
      ))
    }
/**
 * Default 2817 + 84 + 1 = 2902 leads to the disconnected description. The ja item, 96 bytes, is
 * the longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.connection_product_connected_description: StringResource by lazy {
      // Prefix 48 bytes leaves 84 − 48 = 36 Base64 characters by default.
      StringResource("string:connection_product_connected_description", "connection_product_connected_description", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 2817, 84),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 3193, 88),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 3109, 88),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 3061, 84),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 3097, 88),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 3081, 88),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 3049, 92),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 3573, 96),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 3157, 92),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 2669, 80)
      ))
    }
/**
 * Default 2902 + 103 + 1 = 3006 leads to connection_product_disconnected_title. The ja item, 127
 * bytes, is the longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.connection_product_disconnected_description: StringResource by lazy {
      // Prefix 51 bytes leaves 103 − 51 = 52 Base64 characters, or 37 to 39 bytes.
      StringResource("string:connection_product_disconnected_description", "connection_product_disconnected_description", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 2902, 103),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 3282, 111),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 3198, 103),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 3146, 107),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 3186, 107),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 3170, 99),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 3142, 91),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 3670, 127),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 3250, 111),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 2750, 99)
      ))
    }
/**
 * Default 3006 + 73 + 1 = 3080 leads to country. The ja item, 93 bytes, is the longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.connection_product_disconnected_title: StringResource by lazy {
      // Prefix 45 bytes leaves 73 − 45 = 28 Base64 characters by default.
      StringResource("string:connection_product_disconnected_title", "connection_product_disconnected_title", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 3006, 73),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 3394, 77),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 3302, 81),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 3254, 77),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 3294, 77),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 3270, 77),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 3234, 85),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 3798, 93),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 3362, 77),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 2850, 65)
      ))
    }
/**
 * Default 3080 + 27 + 1 = 3108 leads to crash_dialog_close. The zh item at 35 bytes is the longest
 * and ja at 19 the shortest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.country: StringResource by lazy {
      // Prefix 15 bytes leaves 27 − 15 = 12 Base64 characters, so ja has only 4 (1 to 3 bytes).
      StringResource("string:country", "country", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 3080, 27),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 3472, 23),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 3384, 23),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 3332, 23),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 3372, 23),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 3348, 23),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 3320, 23),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 3892, 19),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 3440, 23),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 2916, 35)
      ))
    }
/**
 * Default 3108 + 34 + 1 = 3143 leads to crash_dialog_feedback_prompt. The German item, 42 bytes,
 * is the longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.crash_dialog_close: StringResource by lazy {
      // Prefix 26 bytes leaves 34 − 26 = 8 Base64 characters by default.
      StringResource("string:crash_dialog_close", "crash_dialog_close", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 3108, 34),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 3496, 34),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 3408, 34),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 3356, 42),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 3396, 34),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 3372, 34),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 3344, 38),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 3912, 38),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 3464, 34),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 2952, 34)
      ))
    }
/**
 * Default 3143 + 104 + 1 = 3248 leads to crash_dialog_message. The ko item at 136 bytes exceeds
 * ja's 108.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.crash_dialog_feedback_prompt: StringResource by lazy {
      // Prefix 36 bytes leaves 104 − 36 = 68 Base64 characters, or 49 to 51 bytes.
      StringResource("string:crash_dialog_feedback_prompt", "crash_dialog_feedback_prompt", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 3143, 104),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 3531, 104),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 3443, 104),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 3399, 108),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 3431, 108),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 3407, 116),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 3383, 100),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 3951, 108),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 3499, 136),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 2987, 96)
      ))
    }
/**
 * Default 3248 + 92 + 1 = 3341 leads to crash_dialog_operation_in_progress. The ja item, 108
 * bytes, is the longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.crash_dialog_message: StringResource by lazy {
      // Prefix 28 bytes leaves 92 − 28 = 64 Base64 characters by default.
      StringResource("string:crash_dialog_message", "crash_dialog_message", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 3248, 92),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 3636, 96),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 3548, 88),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 3508, 104),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 3540, 96),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 3524, 88),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 3484, 104),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 4060, 108),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 3636, 100),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 3084, 76)
      ))
    }
/**
 * Default 3341 + 150 + 1 = 3492 leads to crash_dialog_quit_anyway. Its default length of 150 ties
 * with updates_device_confirm_description for the longest unqualified line.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.crash_dialog_operation_in_progress: StringResource by lazy {
      // Prefix 42 bytes leaves 150 − 42 = 108 Base64 characters, or 79 to 81 bytes. The ja item at
      // 198 bytes carries 156.
      StringResource("string:crash_dialog_operation_in_progress", "crash_dialog_operation_in_progress", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 3341, 150),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 3733, 174),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 3637, 154),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 3613, 182),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 3637, 178),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 3613, 170),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 3589, 158),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 4169, 198),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 3737, 194),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 3161, 146)
      ))
    }
/**
 * Default 3492 + 48 + 1 = 3541 leads to crash_dialog_send_report. The fr and es items at 60 bytes
 * are the longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.crash_dialog_quit_anyway: StringResource by lazy {
      // Prefix 32 bytes leaves 48 − 32 = 16 Base64 characters by default.
      StringResource("string:crash_dialog_quit_anyway", "crash_dialog_quit_anyway", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 3492, 48),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 3908, 60),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 3792, 60),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 3796, 56),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 3816, 52),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 3784, 56),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 3748, 56),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 4368, 56),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 3932, 56),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 3308, 48)
      ))
    }
/**
 * Default 3541 + 48 + 1 = 3590 leads to the customize template key. Its default length equals that
 * of crash_dialog_quit_anyway, because the keys are the same size.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.crash_dialog_send_report: StringResource by lazy {
      // Prefix 32 bytes leaves 16 Base64 characters. The ja and ko items reach 60 bytes, or 28
      // characters.
      StringResource("string:crash_dialog_send_report", "crash_dialog_send_report", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 3541, 48),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 3969, 56),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 3853, 52),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 3853, 52),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 3869, 52),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 3841, 56),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 3805, 52),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 4425, 60),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 3989, 60),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 3357, 48)
      ))
    }
/**
 * Default 3590 + 88 + 1 = 3679 leads to customize_upload_dialog_box_remote_left. This 52-character
 * key ties for the longest in the file.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.customize_template_editor_button_customization_guide: StringResource by lazy {
      // Prefix 60 bytes leaves 88 − 60 = 28 Base64 characters, or 19 to 21 bytes. The it item at
      // 100 bytes carries 40.
      StringResource("string:customize_template_editor_button_customization_guide", "customize_template_editor_button_customization_guide", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 3590, 88),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 4026, 96),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 3906, 96),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 3906, 88),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 3922, 100),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 3898, 92),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 3858, 96),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 4486, 96),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 4050, 96),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 3406, 80)
      ))
    }
/**
 * Default 3679 + 63 + 1 = 3743 leads to the _right variant. The fr, de and it items tie at 75
 * bytes.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.customize_upload_dialog_box_remote_left: StringResource by lazy {
      // Prefix 47 bytes leaves 63 − 47 = 16 Base64 characters by default.
      StringResource("string:customize_upload_dialog_box_remote_left", "customize_upload_dialog_box_remote_left", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 3679, 63),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 4123, 75),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 4003, 67),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 3995, 75),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 4023, 75),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 3991, 71),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 3955, 63),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 4583, 67),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 4147, 71),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 3487, 63)
      ))
    }
/**
 * Default 3743 + 64 + 1 = 3808 leads to dashboard_help_center. This key is one character longer
 * than _left, and that one byte accounts for the whole 64 versus 63 difference.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.customize_upload_dialog_box_remote_right: StringResource by lazy {
      // Prefix 48 bytes leaves 64 − 48 = 16 Base64 characters, the same text size as the _left
      // default.
      StringResource("string:customize_upload_dialog_box_remote_right", "customize_upload_dialog_box_remote_right", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 3743, 64),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 4199, 76),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 4071, 68),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 4071, 76),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 4099, 72),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 4063, 72),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 4019, 64),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 4651, 68),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 4219, 76),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 3551, 64)
      ))
    }
/**
 * Default 3808 + 45 + 1 = 3854 leads to dashboard_remote_not_connected. The ja item, 57 bytes, is
 * the longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.dashboard_help_center: StringResource by lazy {
      // Prefix 29 bytes leaves 45 − 29 = 16 Base64 characters by default.
      StringResource("string:dashboard_help_center", "dashboard_help_center", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 3808, 45),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 4276, 49),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 4140, 49),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 4148, 45),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 4172, 53),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 4136, 53),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 4084, 49),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 4720, 57),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 4296, 49),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 3616, 45)
      ))
    }
/**
 * Default 3854 + 66 + 1 = 3921 leads to dashboard_serial_number. The ja item, 94 bytes, is the
 * longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.dashboard_remote_not_connected: StringResource by lazy {
      // Prefix 38 bytes leaves 66 − 38 = 28 Base64 characters, or 19 to 21 bytes.
      StringResource("string:dashboard_remote_not_connected", "dashboard_remote_not_connected", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 3854, 66),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 4326, 78),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 4190, 62),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 4194, 78),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 4226, 70),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 4190, 70),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 4134, 66),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 4778, 94),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 4346, 82),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 3662, 62)
      ))
    }
/**
 * Default 3921 + 59 + 1 = 3981 leads to dashboard_title. The de, ko and zh items at 55 bytes are
 * the shortest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.dashboard_serial_number: StringResource by lazy {
      // Prefix 31 bytes leaves 59 − 31 = 28 Base64 characters by default.
      StringResource("string:dashboard_serial_number", "dashboard_serial_number", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 3921, 59),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 4405, 63),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 4253, 63),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 4273, 55),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 4297, 59),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 4261, 63),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 4201, 59),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 4873, 63),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 4429, 55),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 3725, 55)
      ))
    }
/**
 * Default 3981 + 35 + 1 = 4017 leads to device_conflict_dialog_generic. The ja item, 51 bytes, is
 * the longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.dashboard_title: StringResource by lazy {
      // Prefix 23 bytes leaves 35 − 23 = 12 Base64 characters. The es, pt and pl items have only
      // 8.
      StringResource("string:dashboard_title", "dashboard_title", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 3981, 35),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 4469, 43),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 4317, 31),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 4329, 35),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 4357, 35),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 4325, 31),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 4261, 31),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 4937, 51),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 4485, 39),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 3781, 35)
      ))
    }
/**
 * Default 4017 + 118 + 1 = 4136 leads to device_conflict_dialog_legacy_app. The ko item, 182
 * bytes, is the longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.device_conflict_dialog_generic: StringResource by lazy {
      // Prefix 38 bytes leaves 118 − 38 = 80 Base64 characters, or 58 to 60 bytes.
      StringResource("string:device_conflict_dialog_generic", "device_conflict_dialog_generic", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 4017, 118),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 4513, 130),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 4349, 130),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 4365, 138),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 4393, 138),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 4357, 130),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 4293, 134),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 4989, 178),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 4525, 182),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 3817, 126)
      ))
    }
/**
 * Default 4136 + 137 + 1 = 4274 leads to device_conflict_dialog_not_responding. The ja item, 193
 * bytes, is the longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.device_conflict_dialog_legacy_app: StringResource by lazy {
      // Prefix 41 bytes leaves 137 − 41 = 96 Base64 characters, or 70 to 72 bytes.
      StringResource("string:device_conflict_dialog_legacy_app", "device_conflict_dialog_legacy_app", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 4136, 137),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 4644, 145),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 4480, 153),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 4504, 149),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 4532, 153),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 4488, 145),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 4428, 149),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 5168, 193),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 4708, 165),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 3944, 125)
      ))
    }
/**
 * Default 4274 + 129 + 1 = 4404 leads to the _waiting variant. The ja item, 165 bytes, is the
 * longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.device_conflict_dialog_not_responding: StringResource by lazy {
      // Prefix 45 bytes leaves 129 − 45 = 84 Base64 characters, or 61 to 63 bytes.
      StringResource("string:device_conflict_dialog_not_responding", "device_conflict_dialog_not_responding", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 4274, 129),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 4790, 133),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 4634, 133),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 4654, 133),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 4686, 117),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 4634, 145),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 4578, 125),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 5362, 165),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 4874, 149),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 4070, 117)
      ))
    }
/**
 * Default 4404 + 101 + 1 = 4506 leads to device_conflict_dialog_waiting. The key sorts after
 * not_responding because it extends that key.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.device_conflict_dialog_not_responding_waiting: StringResource by lazy {
      // Prefix 53 bytes leaves 101 − 53 = 48 Base64 characters by default.
      StringResource("string:device_conflict_dialog_not_responding_waiting", "device_conflict_dialog_not_responding_waiting", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 4404, 101),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 4924, 105),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 4768, 105),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 4788, 97),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 4804, 109),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 4780, 105),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 4704, 109),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 5528, 113),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 5024, 105),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 4188, 89)
      ))
    }
/**
 * Default 4506 + 74 + 1 = 4581 leads to dialog_unlink_description. The ja item, 86 bytes, is the
 * longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.device_conflict_dialog_waiting: StringResource by lazy {
      // Prefix 38 bytes leaves 74 − 38 = 36 Base64 characters, or 25 to 27 bytes.
      StringResource("string:device_conflict_dialog_waiting", "device_conflict_dialog_waiting", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 4506, 74),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 5030, 74),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 4874, 74),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 4886, 70),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 4914, 78),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 4886, 74),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 4814, 78),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 5642, 86),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 5130, 78),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 4278, 66)
      ))
    }
/**
 * Default 4581 + 69 + 1 = 4651 leads to discard_changes. Items here range only from 65 to 73
 * bytes.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.dialog_unlink_description: StringResource by lazy {
      // Prefix 33 bytes leaves 69 − 33 = 36 Base64 characters by default.
      StringResource("string:dialog_unlink_description", "dialog_unlink_description", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 4581, 69),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 5105, 73),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 4949, 73),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 4957, 65),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 4993, 69),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 4961, 73),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 4893, 69),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 5729, 73),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 5209, 65),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 4345, 65)
      ))
    }
/**
 * Default 4651 + 43 + 1 = 4695 leads to dj_name. The French item, 59 bytes, is the longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.discard_changes: StringResource by lazy {
      // Prefix 23 bytes leaves 43 − 23 = 20 Base64 characters, and 36 for French.
      StringResource("string:discard_changes", "discard_changes", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 4651, 43),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 5179, 59),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 5023, 47),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 5023, 51),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 5063, 47),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 5035, 55),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 4963, 43),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 5803, 43),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 5275, 51),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 4411, 39)
      ))
    }
/**
 * Default 4695 + 27 + 1 = 4723 leads to dj_name_description. The ja item at 23 bytes is the
 * shortest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.dj_name: StringResource by lazy {
      // Prefix 15 bytes leaves 27 − 15 = 12 Base64 characters by default.
      StringResource("string:dj_name", "dj_name", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 4695, 27),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 5239, 27),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 5071, 31),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 5075, 27),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 5111, 27),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 5091, 31),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 5007, 31),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 5847, 23),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 5327, 27),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 4451, 27)
      ))
    }
/**
 * Default 4723 + 75 + 1 = 4799 leads to dj_name_hint. The pl and ja items tie for longest at 95
 * bytes.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.dj_name_description: StringResource by lazy {
      // Prefix 27 bytes leaves 75 − 27 = 48 Base64 characters, or 34 to 36 bytes.
      StringResource("string:dj_name_description", "dj_name_description", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 4723, 75),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 5267, 75),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 5103, 87),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 5103, 91),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 5139, 91),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 5123, 87),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 5039, 95),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 5871, 95),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 5355, 83),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 4479, 79)
      ))
    }
/**
 * Default 4799 + 44 + 1 = 4844 leads to dj_name_title. The ja item at 40 bytes is shorter than the
 * default.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.dj_name_hint: StringResource by lazy {
      // Prefix 20 bytes leaves 44 − 20 = 24 Base64 characters by default.
      StringResource("string:dj_name_hint", "dj_name_hint", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 4799, 44),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 5343, 56),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 5191, 56),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 5195, 52),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 5231, 52),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 5211, 48),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 5135, 52),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 5967, 40),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 5439, 44),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 4559, 52)
      ))
    }
/**
 * Default 4844 + 49 + 1 = 4894 leads to dj_name_type_text. The ja item, 61 bytes, is the longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.dj_name_title: StringResource by lazy {
      // Prefix 21 bytes leaves 49 − 21 = 28 Base64 characters by default.
      StringResource("string:dj_name_title", "dj_name_title", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 4844, 49),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 5400, 57),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 5248, 49),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 5248, 53),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 5284, 49),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 5260, 53),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 5188, 57),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 6008, 61),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 5484, 57),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 4612, 53)
      ))
    }
/**
 * Default 4894 + 49 + 1 = 4944 leads to dj_name_welcome. Its default length matches
 * dj_name_title's by coincidence: a longer key with shorter text.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.dj_name_type_text: StringResource by lazy {
      // Prefix 25 bytes leaves 49 − 25 = 24 Base64 characters. The ja item at 69 bytes has 44.
      StringResource("string:dj_name_type_text", "dj_name_type_text", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 4894, 49),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 5458, 53),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 5298, 57),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 5302, 53),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 5334, 53),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 5314, 53),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 5246, 57),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 6070, 69),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 5542, 65),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 4666, 57)
      ))
    }
/**
 * Default 4944 + 35 + 1 = 4980 leads to dock_menu_go_to. The pl item at 31 bytes is the shortest
 * and ko at 47 the longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.dj_name_welcome: StringResource by lazy {
      // Prefix 23 bytes leaves 35 − 23 = 12 Base64 characters by default.
      StringResource("string:dj_name_welcome", "dj_name_welcome", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 4944, 35),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 5512, 39),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 5356, 43),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 5356, 39),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 5388, 39),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 5368, 39),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 5304, 31),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 6140, 43),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 5608, 47),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 4724, 35)
      ))
    }
/**
 * Default 4980 + 31 + 1 = 5012 leads to done. The Polish item, 39 bytes, is the longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.dock_menu_go_to: StringResource by lazy {
      // Prefix 23 bytes leaves 31 − 23 = 8 Base64 characters by default.
      StringResource("string:dock_menu_go_to", "dock_menu_go_to", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 4980, 31),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 5552, 35),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 5400, 31),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 5396, 35),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 5428, 31),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 5408, 35),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 5336, 39),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 6184, 31),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 5656, 31),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 4760, 31)
      ))
    }
/**
 * Default 5012 + 20 + 1 = 5033 leads to edit_password_dialog_box_tooltip. The pt item is 28 bytes
 * and fr 24.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.done: StringResource by lazy {
      // Prefix 12 bytes leaves 20 − 12 = 8 Base64 characters, the same as back.
      StringResource("string:done", "done", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 5012, 20),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 5588, 24),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 5432, 20),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 5432, 20),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 5460, 20),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 5444, 28),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 5376, 20),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 6216, 20),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 5688, 20),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 4792, 20)
      ))
    }
/**
 * Default 5033 + 76 + 1 = 5110 leads to email. The ja item, 112 bytes, is the longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.edit_password_dialog_box_tooltip: StringResource by lazy {
      // Prefix 40 bytes leaves 76 − 40 = 36 Base64 characters by default.
      StringResource("string:edit_password_dialog_box_tooltip", "edit_password_dialog_box_tooltip", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 5033, 76),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 5613, 88),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 5453, 84),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 5453, 80),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 5481, 80),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 5473, 88),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 5397, 88),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 6237, 112),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 5709, 96),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 4813, 76)
      ))
    }
/**
 * Default 5110 + 21 + 1 = 5132 leads to exiting_application. The es and ja items at 41 bytes are
 * nearly twice the default.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.email: StringResource by lazy {
      // Prefix 13 bytes leaves 21 − 13 = 8 Base64 characters, and 28 for es and ja.
      StringResource("string:email", "email", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 5110, 21),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 5702, 21),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 5538, 41),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 5534, 21),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 5562, 21),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 5562, 21),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 5486, 21),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 6350, 41),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 5806, 25),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 4890, 29)
      ))
    }
/**
 * Default 5132 + 51 + 1 = 5184 leads to firmware_flash_quit_description. The ja item, 75 bytes, is
 * the longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.exiting_application: StringResource by lazy {
      // Prefix 27 bytes leaves 51 − 27 = 24 Base64 characters by default.
      StringResource("string:exiting_application", "exiting_application", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 5132, 51),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 5724, 55),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 5580, 51),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 5556, 59),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 5584, 55),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 5584, 51),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 5508, 59),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 6392, 75),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 5832, 55),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 4920, 55)
      ))
    }
/**
 * Default 5184 + 135 + 1 = 5320 leads to firmware_flash_quit_title. The ja item, 207 bytes, is the
 * longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.firmware_flash_quit_description: StringResource by lazy {
      // Prefix 39 bytes leaves 135 − 39 = 96 Base64 characters, or 70 to 72 bytes.
      StringResource("string:firmware_flash_quit_description", "firmware_flash_quit_description", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 5184, 135),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 5780, 163),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 5632, 155),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 5616, 159),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 5640, 159),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 5636, 163),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 5568, 163),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 6468, 207),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 5888, 179),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 4976, 131)
      ))
    }
/**
 * Default 5320 + 69 + 1 = 5390 leads to first_name. The pl and ja items tie at 93 bytes.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.firmware_flash_quit_title: StringResource by lazy {
      // Prefix 33 bytes leaves 69 − 33 = 36 Base64 characters by default.
      StringResource("string:firmware_flash_quit_title", "firmware_flash_quit_title", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 5320, 69),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 5944, 77),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 5788, 81),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 5776, 65),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 5800, 77),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 5800, 85),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 5732, 93),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 6676, 93),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 6068, 77),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 5108, 61)
      ))
    }
/**
 * Default 5390 + 34 + 1 = 5425 leads to home_left_panel_link_help. Here the default item is the
 * longest, and ja and zh are the shortest at 22 bytes.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.first_name: StringResource by lazy {
      // Prefix 18 bytes leaves 34 − 18 = 16 Base64 characters, and only 4 for ja and zh.
      StringResource("string:first_name", "first_name", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 5390, 34),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 6022, 30),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 5870, 26),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 5842, 30),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 5878, 26),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 5886, 26),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 5826, 26),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 6770, 22),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 6146, 26),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 5170, 22)
      ))
    }
/**
 * Default 5425 + 41 + 1 = 5467 leads to home_left_panel_link_tutorials. Eight languages share the
 * 41-byte length.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.home_left_panel_link_help: StringResource by lazy {
      // Prefix 33 bytes leaves 41 − 33 = 8 Base64 characters by default.
      StringResource("string:home_left_panel_link_help", "home_left_panel_link_help", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 5425, 41),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 6053, 41),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 5897, 41),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 5873, 41),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 5905, 41),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 5913, 41),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 5853, 41),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 6793, 45),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 6173, 45),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 5193, 41)
      ))
    }
/**
 * Default 5467 + 50 + 1 = 5518 leads to the customize menu title. The ja item, 66 bytes, is the
 * longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.home_left_panel_link_tutorials: StringResource by lazy {
      // Prefix 38 bytes leaves 50 − 38 = 12 Base64 characters by default.
      StringResource("string:home_left_panel_link_tutorials", "home_left_panel_link_tutorials", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 5467, 50),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 6095, 50),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 5939, 54),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 5915, 50),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 5947, 50),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 5955, 50),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 5895, 50),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 6839, 66),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 6219, 54),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 5235, 46)
      ))
    }
/**
 * Default 5518 + 56 + 1 = 5575 leads to the download menu title. The ja and ko items tie at 68
 * bytes.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.home_left_panel_menu_title_customize: StringResource by lazy {
      // Prefix 44 bytes leaves 56 − 44 = 12 Base64 characters by default.
      StringResource("string:home_left_panel_menu_title_customize", "home_left_panel_menu_title_customize", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 5518, 56),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 6146, 64),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 5994, 60),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 5966, 56),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 5998, 60),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 6006, 60),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 5946, 60),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 6906, 68),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 6274, 68),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 5282, 56)
      ))
    }
/**
 * Default 5575 + 55 + 1 = 5631 leads to the monitoring menu title. The ja item, 67 bytes, is the
 * longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.home_left_panel_menu_title_download: StringResource by lazy {
      // Prefix 43 bytes leaves 55 − 43 = 12 Base64 characters by default.
      StringResource("string:home_left_panel_menu_title_download", "home_left_panel_menu_title_download", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 5575, 55),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 6211, 63),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 6055, 55),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 6023, 55),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 6059, 55),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 6067, 51),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 6007, 55),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 6975, 67),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 6343, 59),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 5339, 51)
      ))
    }
/**
 * Default 5631 + 61 + 1 = 5693 leads to the settings menu title. The ja item, 69 bytes, is the
 * longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.home_left_panel_menu_title_monitoring: StringResource by lazy {
      // Prefix 45 bytes leaves 61 − 45 = 16 Base64 characters by default.
      StringResource("string:home_left_panel_menu_title_monitoring", "home_left_panel_menu_title_monitoring", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 5631, 61),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 6275, 61),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 6111, 65),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 6079, 61),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 6115, 61),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 6119, 65),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 6063, 65),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 7043, 69),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 6403, 61),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 5391, 53)
      ))
    }
/**
 * Default 5693 + 55 + 1 = 5749 leads to the updates menu title. The ja, ko and zh items at 51
 * bytes are shorter than the default.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.home_left_panel_menu_title_settings: StringResource by lazy {
      // Prefix 43 bytes leaves 55 − 43 = 12 Base64 characters by default.
      StringResource("string:home_left_panel_menu_title_settings", "home_left_panel_menu_title_settings", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 5693, 55),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 6337, 59),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 6177, 55),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 6141, 63),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 6177, 59),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 6185, 63),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 6129, 59),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 7113, 51),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 6465, 51),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 5445, 51)
      ))
    }
/**
 * Default 5749 + 54 + 1 = 5804 leads to http_client_error_fallback. The ja item, 66 bytes, is the
 * longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.home_left_panel_menu_title_updates: StringResource by lazy {
      // Prefix 42 bytes leaves 54 − 42 = 12 Base64 characters by default.
      StringResource("string:home_left_panel_menu_title_updates", "home_left_panel_menu_title_updates", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 5749, 54),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 6397, 62),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 6233, 62),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 6205, 54),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 6237, 62),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 6249, 62),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 6189, 58),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 7165, 66),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 6517, 58),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 5497, 50)
      ))
    }
/**
 * Default 5804 + 86 + 1 = 5891 leads to the refresh-token message. The ja item, 122 bytes, is the
 * longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.http_client_error_fallback: StringResource by lazy {
      // Prefix 34 bytes leaves 86 − 34 = 52 Base64 characters, or 37 to 39 bytes.
      StringResource("string:http_client_error_fallback", "http_client_error_fallback", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 5804, 86),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 6460, 98),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 6296, 86),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 6260, 102),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 6300, 82),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 6312, 78),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 6248, 90),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 7232, 122),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 6576, 106),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 5548, 70)
      ))
    }
/**
 * Default 5891 + 116 + 1 = 6008 leads to http_client_no_internet_connection. The ja item, 184
 * bytes, is the longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.http_client_invalid_or_expired_refresh_token: StringResource by lazy {
      // Prefix 52 bytes leaves 116 − 52 = 64 Base64 characters, or 46 to 48 bytes.
      StringResource("string:http_client_invalid_or_expired_refresh_token", "http_client_invalid_or_expired_refresh_token", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 5891, 116),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 6559, 120),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 6383, 120),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 6363, 128),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 6383, 108),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 6391, 104),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 6339, 104),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 7355, 184),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 6683, 132),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 5619, 108)
      ))
    }
/**
 * Default 6008 + 74 + 1 = 6083 leads to http_client_secure_connection_blocked. The ja item, 114
 * bytes, is the longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.http_client_no_internet_connection: StringResource by lazy {
      // Prefix 42 bytes leaves 74 − 42 = 32 Base64 characters by default.
      StringResource("string:http_client_no_internet_connection", "http_client_no_internet_connection", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 6008, 74),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 6680, 78),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 6504, 78),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 6492, 78),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 6492, 86),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 6496, 82),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 6444, 86),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 7540, 114),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 6816, 106),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 5728, 70)
      ))
    }
/**
 * Default 6083 + 141 + 1 = 6225 leads to http_client_too_many_request. The ja item, 221 bytes, is
 * the longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.http_client_secure_connection_blocked: StringResource by lazy {
      // Prefix 45 bytes leaves 141 − 45 = 96 Base64 characters, or 70 to 72 bytes.
      StringResource("string:http_client_secure_connection_blocked", "http_client_secure_connection_blocked", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 6083, 141),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 6759, 169),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 6583, 141),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 6571, 173),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 6579, 149),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 6579, 157),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 6531, 153),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 7655, 221),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 6923, 173),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 5799, 129)
      ))
    }
/**
 * Default 6225 + 96 + 1 = 6322 leads to last_name. The ja item is 168 bytes and zh 80.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.http_client_too_many_request: StringResource by lazy {
      // Prefix 36 bytes leaves 96 − 36 = 60 Base64 characters, or 43 to 45 bytes.
      StringResource("string:http_client_too_many_request", "http_client_too_many_request", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 6225, 96),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 6929, 96),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 6725, 108),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 6745, 108),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 6729, 84),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 6737, 104),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 6685, 104),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 7877, 168),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 7097, 124),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 5929, 80)
      ))
    }
/**
 * Default 6322 + 29 + 1 = 6352 leads to left_panel_default_user_name. The fr, ja, ko and zh items
 * at 21 bytes are the shortest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.last_name: StringResource by lazy {
      // Prefix 17 bytes leaves 29 − 17 = 12 Base64 characters, and 4 for the 21-byte items.
      StringResource("string:last_name", "last_name", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 6322, 29),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 7026, 21),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 6834, 29),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 6854, 29),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 6814, 29),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 6842, 29),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 6790, 29),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 8046, 21),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 7222, 21),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 6010, 21)
      ))
    }
/**
 * Default 6352 + 44 + 1 = 6397 leads to link. Items here are 44 or 48 bytes.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.left_panel_default_user_name: StringResource by lazy {
      // Prefix 36 bytes leaves 44 − 36 = 8 Base64 characters by default.
      StringResource("string:left_panel_default_user_name", "left_panel_default_user_name", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 6352, 44),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 7048, 48),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 6864, 48),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 6884, 44),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 6844, 44),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 6872, 48),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 6820, 44),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 8068, 48),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 7244, 48),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 6032, 44)
      ))
    }
/**
 * Default 6397 + 20 + 1 = 6418 leads to link_prompt_description. The German item, 28 bytes, is the
 * longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.link: StringResource by lazy {
      // Prefix 12 bytes leaves 20 − 12 = 8 Base64 characters by default.
      StringResource("string:link", "link", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 6397, 20),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 7097, 24),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 6913, 24),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 6929, 28),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 6889, 24),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 6921, 24),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 6865, 24),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 8117, 24),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 7293, 20),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 6077, 20)
      ))
    }
/**
 * Default 6418 + 115 + 1 = 6534 leads to link_prompt_title. The ja item, 179 bytes, is the
 * longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.link_prompt_description: StringResource by lazy {
      // Prefix 31 bytes leaves 115 − 31 = 84 Base64 characters, or 61 to 63 bytes.
      StringResource("string:link_prompt_description", "link_prompt_description", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 6418, 115),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 7122, 143),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 6938, 135),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 6958, 139),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 6914, 139),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 6946, 127),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 6890, 123),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 8142, 179),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 7314, 147),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 6098, 115)
      ))
    }
/**
 * Default 6534 + 49 + 1 = 6584 leads to link_request_fail. The ja and zh items share the default's
 * 49 bytes.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.link_prompt_title: StringResource by lazy {
      // Prefix 25 bytes leaves 49 − 25 = 24 Base64 characters by default.
      StringResource("string:link_prompt_title", "link_prompt_title", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 6534, 49),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 7266, 57),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 7074, 53),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 7098, 57),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 7054, 57),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 7074, 53),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 7014, 57),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 8322, 49),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 7462, 53),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 6214, 49)
      ))
    }
/**
 * Default 6584 + 61 + 1 = 6646 leads to link_request_fail_conflict. The de and ja items tie for
 * longest at 85 bytes.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.link_request_fail: StringResource by lazy {
      // Prefix 25 bytes leaves 61 − 25 = 36 Base64 characters by default.
      StringResource("string:link_request_fail", "link_request_fail", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 6584, 61),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 7324, 69),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 7128, 69),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 7156, 85),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 7112, 73),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 7128, 77),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 7072, 73),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 8372, 85),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 7516, 77),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 6264, 53)
      ))
    }
/**
 * Default 6646 + 102 + 1 = 6749 leads to link_request_success. The ja item, 138 bytes, is the
 * longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.link_request_fail_conflict: StringResource by lazy {
      // Prefix 34 bytes leaves 102 − 34 = 68 Base64 characters, or 49 to 51 bytes.
      StringResource("string:link_request_fail_conflict", "link_request_fail_conflict", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 6646, 102),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 7394, 102),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 7198, 98),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 7242, 118),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 7186, 106),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 7206, 98),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 7146, 98),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 8458, 138),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 7594, 122),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 6318, 86)
      ))
    }
/**
 * Default 6749 + 48 + 1 = 6798 leads to menu_about_phase_manager. The ja and ko items tie at 72
 * bytes.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.link_request_success: StringResource by lazy {
      // Prefix 28 bytes leaves 48 − 28 = 20 Base64 characters by default.
      StringResource("string:link_request_success", "link_request_success", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 6749, 48),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 7497, 52),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 7297, 56),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 7361, 56),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 7293, 56),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 7305, 52),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 7245, 56),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 8597, 72),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 7717, 72),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 6405, 52)
      ))
    }
/**
 * Default 6798 + 52 + 1 = 6851 leads to menu_changelog. The Italian item, 64 bytes, is the
 * longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.menu_about_phase_manager: StringResource by lazy {
      // Prefix 32 bytes leaves 52 − 32 = 20 Base64 characters by default.
      StringResource("string:menu_about_phase_manager", "menu_about_phase_manager", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 6798, 52),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 7550, 60),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 7354, 56),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 7418, 52),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 7350, 64),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 7358, 52),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 7302, 60),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 8670, 60),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 7790, 52),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 6458, 52)
      ))
    }
/**
 * Default 6851 + 34 + 1 = 6886 leads to menu_changelog_version. The ko item, 42 bytes, is the
 * longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.menu_changelog: StringResource by lazy {
      // Prefix 22 bytes leaves 34 − 22 = 12 Base64 characters by default.
      StringResource("string:menu_changelog", "menu_changelog", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 6851, 34),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 7611, 38),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 7411, 34),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 7471, 38),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 7415, 34),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 7411, 34),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 7363, 38),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 8731, 38),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 7843, 42),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 6511, 38)
      ))
    }
/**
 * Default 6886 + 50 + 1 = 6937 leads to menu_check_for_updates. The it item at 46 bytes is the
 * shortest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.menu_changelog_version: StringResource by lazy {
      // Prefix 30 bytes leaves 50 − 30 = 20 Base64 characters by default.
      StringResource("string:menu_changelog_version", "menu_changelog_version", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 6886, 50),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 7650, 54),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 7446, 50),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 7510, 54),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 7450, 46),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 7446, 50),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 7402, 54),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 8770, 54),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 7886, 54),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 6550, 54)
      ))
    }
/**
 * Default 6937 + 54 + 1 = 6992 leads to menu_clear_cache. The French item, 70 bytes, is the
 * longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.menu_check_for_updates: StringResource by lazy {
      // Prefix 30 bytes leaves 54 − 30 = 24 Base64 characters by default.
      StringResource("string:menu_check_for_updates", "menu_check_for_updates", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 6937, 54),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 7705, 70),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 7497, 62),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 7565, 58),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 7497, 62),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 7497, 62),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 7457, 58),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 8825, 66),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 7941, 58),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 6605, 46)
      ))
    }
/**
 * Default 6992 + 40 + 1 = 7033, which is menu_free_dj_resources and not menu_dev_tools, the
 * property declared next. The line order in the file and the declaration order here differ at this
 * point.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.menu_clear_cache: StringResource by lazy {
      // Prefix 24 bytes leaves 40 − 24 = 16 Base64 characters. The pl item at 64 bytes carries 40.
      StringResource("string:menu_clear_cache", "menu_clear_cache", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 6992, 40),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 7776, 44),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 7560, 44),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 7624, 40),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 7560, 40),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 7560, 40),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 7516, 64),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 8892, 56),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 8000, 48),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 6652, 40)
      ))
    }
/**
 * This line sits last in every file rather than between clear_cache and free_dj_resources. For
 * example, yes ends at 16932 + 15 = 16947 and this line starts at 16948, and in French 19068 + 15
 * + 1 = 19084. Each property is independent, so its position among the declarations does not
 * affect its lookup.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.menu_dev_tools: StringResource by lazy {
      // Prefix 22 bytes leaves 42 − 22 = 20 Base64 characters, or 13 to 15 bytes. As the last
      // line, its end, 16990, is the minimum size of the default file.
      StringResource("string:menu_dev_tools", "menu_dev_tools", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 16948, 42),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 19084, 54),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 18476, 58),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 18780, 50),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 18380, 58),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 18224, 62),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 18416, 54),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 21936, 46),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 19500, 46),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 16336, 42)
      ))
    }
/**
 * Default 7033 + 54 + 1 = 7088 leads to menu_getting_started. In French, menu_clear_cache ends at
 * 7776 + 44 = 7820, so this fr item starts at 7821.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.menu_free_dj_resources: StringResource by lazy {
      // Prefix 30 bytes leaves 54 − 30 = 24 Base64 characters by default.
      StringResource("string:menu_free_dj_resources", "menu_free_dj_resources", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 7033, 54),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 7821, 62),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 7605, 62),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 7665, 62),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 7601, 58),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 7601, 62),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 7581, 66),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 8949, 58),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 8049, 54),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 6693, 54)
      ))
    }
/**
 * Default 7088 + 48 + 1 = 7137 leads to menu_help. The zh item at 36 bytes is the shortest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.menu_getting_started: StringResource by lazy {
      // Prefix 28 bytes leaves 48 − 28 = 20 Base64 characters by default.
      StringResource("string:menu_getting_started", "menu_getting_started", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 7088, 48),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 7884, 44),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 7668, 48),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 7728, 48),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 7660, 44),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 7664, 52),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 7648, 48),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 9008, 44),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 8104, 44),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 6748, 36)
      ))
    }
/**
 * Default 7137 + 25 + 1 = 7163 leads to menu_help_and_support. The ja and ko items are 29 bytes.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.menu_help: StringResource by lazy {
      // Prefix 17 bytes leaves 25 − 17 = 8 Base64 characters by default.
      StringResource("string:menu_help", "menu_help", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 7137, 25),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 7929, 25),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 7717, 25),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 7777, 25),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 7705, 25),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 7717, 25),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 7697, 25),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 9053, 29),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 8149, 29),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 6785, 25)
      ))
    }
/**
 * Default 7163 + 53 + 1 = 7217 leads to menu_notifications_all_set. The ja item, 61 bytes, is the
 * longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.menu_help_and_support: StringResource by lazy {
      // Prefix 29 bytes leaves 53 − 29 = 24 Base64 characters by default.
      StringResource("string:menu_help_and_support", "menu_help_and_support", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 7163, 53),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 7955, 53),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 7743, 49),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 7803, 53),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 7731, 53),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 7743, 49),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 7723, 53),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 9083, 61),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 8179, 57),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 6811, 49)
      ))
    }
/**
 * Default 7217 + 58 + 1 = 7276 leads to menu_notifications_allow. The ja item at 50 bytes is
 * shorter than the default.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.menu_notifications_all_set: StringResource by lazy {
      // Prefix 34 bytes leaves 58 − 34 = 24 Base64 characters by default.
      StringResource("string:menu_notifications_all_set", "menu_notifications_all_set", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 7217, 58),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 8009, 66),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 7793, 66),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 7857, 62),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 7785, 58),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 7793, 66),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 7777, 66),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 9145, 50),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 8237, 54),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 6861, 54)
      ))
    }
/**
 * Default 7276 + 60 + 1 = 7337 leads to menu_reboot. The fr and de items tie at 68 bytes.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.menu_notifications_allow: StringResource by lazy {
      // Prefix 32 bytes leaves 60 − 32 = 28 Base64 characters by default.
      StringResource("string:menu_notifications_allow", "menu_notifications_allow", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 7276, 60),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 8076, 68),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 7860, 64),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 7920, 68),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 7844, 56),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 7860, 64),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 7844, 64),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 9196, 52),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 8292, 52),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 6916, 48)
      ))
    }
/**
 * Default 7337 + 31 + 1 = 7369 leads to menu_scratch_tutorials. The Polish item, 43 bytes, is the
 * longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.menu_reboot: StringResource by lazy {
      // Prefix 19 bytes leaves 31 − 19 = 12 Base64 characters by default.
      StringResource("string:menu_reboot", "menu_reboot", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 7337, 31),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 8145, 35),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 7925, 31),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 7989, 35),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 7901, 31),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 7925, 31),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 7909, 43),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 9249, 31),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 8345, 39),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 6965, 27)
      ))
    }
/**
 * Default 7369 + 54 + 1 = 7424 leads to menu_show_assets_folder. The ja item, 82 bytes, is the
 * longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.menu_scratch_tutorials: StringResource by lazy {
      // Prefix 30 bytes leaves 54 − 30 = 24 Base64 characters by default.
      StringResource("string:menu_scratch_tutorials", "menu_scratch_tutorials", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 7369, 54),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 8181, 58),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 7957, 58),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 8025, 54),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 7933, 58),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 7957, 58),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 7953, 54),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 9281, 82),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 8385, 66),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 6993, 46)
      ))
    }
/**
 * Default 7424 + 55 + 1 = 7480 leads to menu_show_logs_folder. The French and Japanese items tie
 * at 79 bytes.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.menu_show_assets_folder: StringResource by lazy {
      // Prefix 31 bytes leaves 55 − 31 = 24 Base64 characters by default.
      StringResource("string:menu_show_assets_folder", "menu_show_assets_folder", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 7424, 55),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 8240, 79),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 8016, 67),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 8080, 67),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 7992, 63),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 8016, 67),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 8008, 63),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 9364, 79),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 8452, 59),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 7040, 59)
      ))
    }
/**
 * Default 7480 + 53 + 1 = 7534 leads to menu_show_software_licence. The French item, 73 bytes, is
 * the longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.menu_show_logs_folder: StringResource by lazy {
      // Prefix 29 bytes leaves 53 − 29 = 24 Base64 characters by default.
      StringResource("string:menu_show_logs_folder", "menu_show_logs_folder", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 7480, 53),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 8320, 73),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 8084, 69),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 8148, 61),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 8056, 57),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 8084, 57),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 8072, 65),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 9444, 69),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 8512, 57),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 7100, 57)
      ))
    }
/**
 * Default 7534 + 58 + 1 = 7593 leads to menu_tools. The ja item, 78 bytes, is the longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.menu_show_software_licence: StringResource by lazy {
      // Prefix 34 bytes leaves 58 − 34 = 24 Base64 characters by default.
      StringResource("string:menu_show_software_licence", "menu_show_software_licence", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 7534, 58),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 8394, 62),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 8154, 62),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 8210, 58),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 8114, 58),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 8142, 62),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 8138, 66),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 9514, 78),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 8570, 74),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 7158, 50)
      ))
    }
/**
 * Default 7593 + 26 + 1 = 7620 leads to menu_video_setup_tutorials. The es, pt and pl items tie at
 * 34 bytes.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.menu_tools: StringResource by lazy {
      // Prefix 18 bytes leaves 26 − 18 = 8 Base64 characters by default.
      StringResource("string:menu_tools", "menu_tools", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 7593, 26),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 8457, 26),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 8217, 34),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 8269, 30),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 8173, 30),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 8205, 34),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 8205, 34),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 9593, 30),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 8645, 26),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 7209, 26)
      ))
    }
/**
 * Default 7620 + 62 + 1 = 7683 leads to menu_whats_new. The ja item, 94 bytes, is the longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.menu_video_setup_tutorials: StringResource by lazy {
      // Prefix 34 bytes leaves 62 − 34 = 28 Base64 characters by default.
      StringResource("string:menu_video_setup_tutorials", "menu_video_setup_tutorials", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 7620, 62),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 8484, 78),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 8252, 86),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 8300, 78),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 8204, 78),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 8240, 86),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 8240, 74),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 9624, 94),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 8672, 74),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 7236, 58)
      ))
    }
/**
 * Default 7683 + 38 + 1 = 7722 leads to menu_whats_new_version. The ko item, 46 bytes, is the
 * longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.menu_whats_new: StringResource by lazy {
      // Prefix 22 bytes leaves 38 − 22 = 16 Base64 characters by default.
      StringResource("string:menu_whats_new", "menu_whats_new", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 7683, 38),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 8563, 38),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 8339, 34),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 8379, 38),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 8283, 34),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 8327, 34),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 8315, 34),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 9719, 34),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 8747, 46),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 7295, 34)
      ))
    }
/**
 * Default 7722 + 54 + 1 = 7777 leads to modal_edit_email_confirm. The de item at 46 bytes is the
 * shortest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.menu_whats_new_version: StringResource by lazy {
      // Prefix 30 bytes leaves 54 − 30 = 24 Base64 characters by default.
      StringResource("string:menu_whats_new_version", "menu_whats_new_version", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 7722, 54),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 8602, 70),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 8374, 70),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 8418, 46),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 8318, 66),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 8362, 66),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 8350, 54),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 9754, 54),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 8794, 62),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 7330, 54)
      ))
    }
/**
 * Default 7777 + 56 + 1 = 7834 leads to modal_edit_email_description. The ja item, 84 bytes, is
 * the longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.modal_edit_email_confirm: StringResource by lazy {
      // Prefix 32 bytes leaves 56 − 32 = 24 Base64 characters by default.
      StringResource("string:modal_edit_email_confirm", "modal_edit_email_confirm", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 7777, 56),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 8673, 68),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 8445, 64),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 8465, 64),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 8385, 60),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 8429, 60),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 8405, 64),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 9809, 84),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 8857, 60),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 7385, 60)
      ))
    }
/**
 * Default 7834 + 76 + 1 = 7911 leads to modal_edit_email_error. The ja item, 116 bytes, is the
 * longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.modal_edit_email_description: StringResource by lazy {
      // Prefix 36 bytes leaves 76 − 36 = 40 Base64 characters, or 28 to 30 bytes.
      StringResource("string:modal_edit_email_description", "modal_edit_email_description", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 7834, 76),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 8742, 92),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 8510, 92),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 8530, 84),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 8446, 88),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 8490, 84),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 8470, 68),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 9894, 116),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 8918, 92),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 7446, 84)
      ))
    }
/**
 * Default 7911 + 70 + 1 = 7982 leads to modal_edit_email_loading. The ja item, 106 bytes, is the
 * longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.modal_edit_email_error: StringResource by lazy {
      // Prefix 30 bytes leaves 70 − 30 = 40 Base64 characters by default.
      StringResource("string:modal_edit_email_error", "modal_edit_email_error", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 7911, 70),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 8835, 78),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 8603, 70),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 8615, 90),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 8535, 74),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 8575, 82),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 8539, 82),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 10011, 106),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 9011, 86),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 7531, 74)
      ))
    }
/**
 * Default 7982 + 56 + 1 = 8039 leads to the mismatch hint. The ja item, 80 bytes, is the longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.modal_edit_email_loading: StringResource by lazy {
      // Prefix 32 bytes leaves 56 − 32 = 24 Base64 characters by default.
      StringResource("string:modal_edit_email_loading", "modal_edit_email_loading", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 7982, 56),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 8914, 68),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 8674, 60),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 8706, 64),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 8610, 64),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 8658, 60),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 8622, 64),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 10118, 80),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 9098, 64),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 7606, 68)
      ))
    }
/**
 * Default 8039 + 70 + 1 = 8110 leads to modal_edit_email_new. The ja item, 98 bytes, is the
 * longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.modal_edit_email_mismatch_hint: StringResource by lazy {
      // Prefix 38 bytes leaves 70 − 38 = 32 Base64 characters by default.
      StringResource("string:modal_edit_email_mismatch_hint", "modal_edit_email_mismatch_hint", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 8039, 70),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 8983, 82),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 8735, 74),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 8771, 86),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 8675, 74),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 8719, 74),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 8687, 78),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 10199, 98),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 9163, 90),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 7675, 70)
      ))
    }
/**
 * Default 8110 + 40 + 1 = 8151 leads to modal_edit_email_sent. The ja item at 68 bytes has 28 more
 * Base64 characters than the default.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.modal_edit_email_new: StringResource by lazy {
      // Prefix 28 bytes leaves 40 − 28 = 12 Base64 characters by default.
      StringResource("string:modal_edit_email_new", "modal_edit_email_new", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 8110, 40),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 9066, 48),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 8810, 44),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 8858, 44),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 8750, 44),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 8794, 44),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 8766, 44),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 10298, 68),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 9254, 48),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 7746, 48)
      ))
    }
/**
 * Default 8151 + 93 + 1 = 8245 leads to the taken hint. The ja item, 125 bytes, is the longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.modal_edit_email_sent: StringResource by lazy {
      // Prefix 29 bytes leaves 93 − 29 = 64 Base64 characters, or 46 to 48 bytes.
      StringResource("string:modal_edit_email_sent", "modal_edit_email_sent", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 8151, 93),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 9115, 117),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 8855, 109),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 8903, 117),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 8795, 105),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 8839, 105),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 8811, 105),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 10367, 125),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 9303, 97),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 7795, 101)
      ))
    }
/**
 * Default 8245 + 75 + 1 = 8321 leads to the unchanged hint. The ja item, 123 bytes, is the
 * longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.modal_edit_email_taken_hint: StringResource by lazy {
      // Prefix 35 bytes leaves 75 − 35 = 40 Base64 characters by default.
      StringResource("string:modal_edit_email_taken_hint", "modal_edit_email_taken_hint", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 8245, 75),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 9233, 79),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 8965, 75),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 9021, 83),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 8901, 75),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 8945, 75),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 8917, 83),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 10493, 123),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 9401, 91),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 7897, 75)
      ))
    }
/**
 * Default 8321 + 75 + 1 = 8397 leads to modal_edit_email_unverified. The default length matches
 * the taken hint's even though the keys differ by 4 bytes.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.modal_edit_email_unchanged_hint: StringResource by lazy {
      // Prefix 39 bytes leaves 75 − 39 = 36 Base64 characters by default.
      StringResource("string:modal_edit_email_unchanged_hint", "modal_edit_email_unchanged_hint", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 8321, 75),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 9313, 75),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 9041, 67),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 9105, 79),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 8977, 79),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 9021, 75),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 9001, 83),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 10617, 119),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 9493, 83),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 7973, 83)
      ))
    }
/**
 * Default 8397 + 91 + 1 = 8489 leads to modal_edit_password_confirm. The ja item, 123 bytes, is
 * the longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.modal_edit_email_unverified: StringResource by lazy {
      // Prefix 35 bytes leaves 91 − 35 = 56 Base64 characters, or 40 to 42 bytes.
      StringResource("string:modal_edit_email_unverified", "modal_edit_email_unverified", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 8397, 91),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 9389, 99),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 9109, 83),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 9185, 99),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 9057, 83),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 9097, 83),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 9085, 91),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 10737, 123),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 9577, 95),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 8057, 87)
      ))
    }
/**
 * Default 8489 + 63 + 1 = 8553 leads to modal_edit_password_current. The ja and fr items tie at 79
 * bytes.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.modal_edit_password_confirm: StringResource by lazy {
      // Prefix 35 bytes leaves 63 − 35 = 28 Base64 characters by default.
      StringResource("string:modal_edit_password_confirm", "modal_edit_password_confirm", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 8489, 63),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 9489, 79),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 9193, 71),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 9285, 71),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 9141, 67),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 9181, 63),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 9177, 67),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 10861, 79),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 9673, 67),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 8145, 55)
      ))
    }
/**
 * Default 8553 + 59 + 1 = 8613 leads to the current-password hint. The pt and zh items at 51 bytes
 * are the shortest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.modal_edit_password_current: StringResource by lazy {
      // Prefix 35 bytes leaves 59 − 35 = 24 Base64 characters by default.
      StringResource("string:modal_edit_password_current", "modal_edit_password_current", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 8553, 59),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 9569, 63),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 9265, 59),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 9357, 59),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 9209, 59),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 9245, 51),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 9245, 55),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 10941, 67),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 9741, 63),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 8201, 51)
      ))
    }
/**
 * Default 8613 + 60 + 1 = 8674 leads to modal_edit_password_new. The ja and ko items tie at 84
 * bytes.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.modal_edit_password_current_hint: StringResource by lazy {
      // Prefix 40 bytes leaves 60 − 40 = 20 Base64 characters by default.
      StringResource("string:modal_edit_password_current_hint", "modal_edit_password_current_hint", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 8613, 60),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 9633, 72),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 9325, 72),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 9417, 64),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 9269, 64),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 9297, 64),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 9301, 72),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 11009, 84),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 9805, 84),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 8253, 60)
      ))
    }
/**
 * Default 8674 + 47 + 1 = 8722 leads to modal_link_product_title. The ja item, 63 bytes, is the
 * longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.modal_edit_password_new: StringResource by lazy {
      // Prefix 31 bytes leaves 47 − 31 = 16 Base64 characters by default.
      StringResource("string:modal_edit_password_new", "modal_edit_password_new", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 8674, 47),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 9706, 59),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 9398, 55),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 9482, 51),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 9334, 51),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 9362, 47),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 9374, 47),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 11094, 63),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 9890, 55),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 8314, 43)
      ))
    }
/**
 * Default 8722 + 48 + 1 = 8771 leads to modal_link_unlink_product_title. The fr and de items tie
 * at 60 bytes.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.modal_link_product_title: StringResource by lazy {
      // Prefix 32 bytes leaves 48 − 32 = 16 Base64 characters by default.
      StringResource("string:modal_link_product_title", "modal_link_product_title", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 8722, 48),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 9766, 60),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 9454, 56),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 9534, 60),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 9386, 56),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 9410, 56),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 9422, 56),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 11158, 56),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 9946, 52),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 8358, 48)
      ))
    }
/**
 * Default 8771 + 59 + 1 = 8831 leads to modal_loading_error. The German item, 79 bytes, is the
 * longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.modal_link_unlink_product_title: StringResource by lazy {
      // Prefix 39 bytes leaves 59 − 39 = 20 Base64 characters by default.
      StringResource("string:modal_link_unlink_product_title", "modal_link_unlink_product_title", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 8771, 59),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 9827, 67),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 9511, 67),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 9595, 79),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 9443, 63),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 9467, 67),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 9479, 75),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 11215, 75),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 9999, 67),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 8407, 63)
      ))
    }
/**
 * Default 8831 + 55 + 1 = 8887 leads to modal_loading_title. The ja and ko items tie at 67 bytes.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.modal_loading_error: StringResource by lazy {
      // Prefix 27 bytes leaves 55 − 27 = 28 Base64 characters by default.
      StringResource("string:modal_loading_error", "modal_loading_error", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 8831, 55),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 9895, 63),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 9579, 51),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 9675, 63),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 9507, 63),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 9535, 51),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 9555, 55),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 11291, 67),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 10067, 67),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 8471, 47)
      ))
    }
/**
 * Default 8887 + 43 + 1 = 8931 leads to modal_password_change_relogin. The ja item, 51 bytes, is
 * the longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.modal_loading_title: StringResource by lazy {
      // Prefix 27 bytes leaves 43 − 27 = 16 Base64 characters by default.
      StringResource("string:modal_loading_title", "modal_loading_title", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 8887, 43),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 9959, 47),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 9631, 43),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 9739, 47),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 9571, 47),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 9587, 47),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 9611, 47),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 11359, 51),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 10135, 47),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 8519, 47)
      ))
    }
/**
 * Default 8931 + 97 + 1 = 9029 leads to modal_password_change_success. The ja item, 137 bytes, is
 * the longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.modal_password_change_relogin: StringResource by lazy {
      // Prefix 37 bytes leaves 97 − 37 = 60 Base64 characters, or 43 to 45 bytes.
      StringResource("string:modal_password_change_relogin", "modal_password_change_relogin", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 8931, 97),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 10007, 117),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 9675, 105),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 9787, 109),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 9619, 89),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 9635, 85),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 9659, 101),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 11411, 137),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 10183, 101),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 8567, 81)
      ))
    }
/**
 * Default 9029 + 61 + 1 = 9091 leads to my_account_connected_products. The ja and ko items tie at
 * 89 bytes.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.modal_password_change_success: StringResource by lazy {
      // Prefix 37 bytes leaves 61 − 37 = 24 Base64 characters by default.
      StringResource("string:modal_password_change_success", "modal_password_change_success", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 9029, 61),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 10125, 69),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 9781, 65),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 9897, 65),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 9709, 65),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 9721, 57),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 9761, 61),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 11549, 89),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 10285, 89),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 8649, 61)
      ))
    }
/**
 * Default 9091 + 61 + 1 = 9153 leads to my_account_device_unknown. The items here range only from
 * 61 to 65 bytes.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.my_account_connected_products: StringResource by lazy {
      // Prefix 37 bytes leaves 61 − 37 = 24 Base64 characters by default.
      StringResource("string:my_account_connected_products", "my_account_connected_products", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 9091, 61),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 10195, 65),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 9847, 65),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 9963, 65),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 9775, 61),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 9779, 65),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 9823, 65),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 11639, 65),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 10375, 61),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 8711, 61)
      ))
    }
/**
 * Default 9153 + 53 + 1 = 9207 leads to my_account_edit_email. The zh item at 49 bytes is the
 * shortest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.my_account_device_unknown: StringResource by lazy {
      // Prefix 33 bytes leaves 53 − 33 = 20 Base64 characters by default.
      StringResource("string:my_account_device_unknown", "my_account_device_unknown", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 9153, 53),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 10261, 57),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 9913, 65),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 10029, 57),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 9837, 65),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 9845, 65),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 9889, 61),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 11705, 61),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 10437, 61),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 8773, 49)
      ))
    }
/**
 * Default 9207 + 45 + 1 = 9253 leads to my_account_edit_error. The ja item, 69 bytes, is the
 * longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.my_account_edit_email: StringResource by lazy {
      // Prefix 29 bytes leaves 45 − 29 = 16 Base64 characters by default.
      StringResource("string:my_account_edit_email", "my_account_edit_email", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 9207, 45),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 10319, 53),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 9979, 49),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 10087, 53),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 9903, 49),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 9911, 49),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 9951, 49),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 11767, 69),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 10499, 53),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 8823, 53)
      ))
    }
/**
 * Default 9253 + 69 + 1 = 9323 leads to my_account_edit_image. The German item, 97 bytes, is the
 * longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.my_account_edit_error: StringResource by lazy {
      // Prefix 29 bytes leaves 69 − 29 = 40 Base64 characters by default.
      StringResource("string:my_account_edit_error", "my_account_edit_error", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 9253, 69),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 10373, 89),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 10029, 77),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 10141, 97),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 9953, 73),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 9961, 89),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 10001, 73),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 11837, 85),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 10553, 89),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 8877, 65)
      ))
    }
/**
 * Default 9323 + 45 + 1 = 9369 leads to the image load error. The key and default length match
 * my_account_edit_email's.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.my_account_edit_image: StringResource by lazy {
      // Prefix 29 bytes leaves 45 − 29 = 16 Base64 characters by default.
      StringResource("string:my_account_edit_image", "my_account_edit_image", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 9323, 45),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 10463, 53),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 10107, 45),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 10239, 49),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 10027, 53),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 10051, 45),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 10075, 49),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 11923, 49),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 10643, 49),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 8943, 45)
      ))
    }
/**
 * Default 9369 + 76 + 1 = 9446 leads to the too-large message. The de and ja items tie at 96
 * bytes.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.my_account_edit_image_load_error: StringResource by lazy {
      // Prefix 40 bytes leaves 76 − 40 = 36 Base64 characters by default.
      StringResource("string:my_account_edit_image_load_error", "my_account_edit_image_load_error", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 9369, 76),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 10517, 84),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 10153, 80),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 10289, 96),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 10081, 88),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 10097, 92),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 10125, 92),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 11973, 96),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 10693, 92),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 8989, 72)
      ))
    }
/**
 * Default 9446 + 83 + 1 = 9530 leads to my_account_edit_password. The fr and it items at 75 bytes
 * are shorter than the default.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.my_account_edit_image_too_large: StringResource by lazy {
      // Prefix 39 bytes leaves 83 − 39 = 44 Base64 characters, or 31 to 33 bytes.
      StringResource("string:my_account_edit_image_too_large", "my_account_edit_image_too_large", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 9446, 83),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 10602, 75),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 10234, 79),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 10386, 87),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 10170, 75),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 10190, 79),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 10218, 83),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 12070, 95),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 10786, 91),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 9062, 71)
      ))
    }
/**
 * Default 9530 + 52 + 1 = 9583 leads to my_account_link_product. The fr and ja items tie at 64
 * bytes.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.my_account_edit_password: StringResource by lazy {
      // Prefix 32 bytes leaves 52 − 32 = 20 Base64 characters by default.
      StringResource("string:my_account_edit_password", "my_account_edit_password", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 9530, 52),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 10678, 64),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 10314, 56),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 10474, 60),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 10246, 56),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 10270, 48),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 10302, 52),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 12166, 64),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 10878, 60),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 9134, 48)
      ))
    }
/**
 * Default 9583 + 51 + 1 = 9635 leads to the linked-another-account text. Five languages share 59
 * bytes.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.my_account_link_product: StringResource by lazy {
      // Prefix 31 bytes leaves 51 − 31 = 20 Base64 characters by default.
      StringResource("string:my_account_link_product", "my_account_link_product", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 9583, 51),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 10743, 59),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 10371, 59),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 10535, 59),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 10303, 59),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 10319, 59),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 10355, 55),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 12231, 55),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 10939, 51),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 9183, 47)
      ))
    }
/**
 * Default 9635 + 77 + 1 = 9713 leads to the tooltip variant. The ja item, 93 bytes, is the
 * longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.my_account_linked_another_account: StringResource by lazy {
      // Prefix 41 bytes leaves 77 − 41 = 36 Base64 characters by default.
      StringResource("string:my_account_linked_another_account", "my_account_linked_another_account", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 9635, 77),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 10803, 77),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 10431, 73),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 10595, 81),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 10363, 81),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 10379, 73),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 10411, 77),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 12287, 93),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 10991, 77),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 9231, 73)
      ))
    }
/**
 * Default 9713 + 105 + 1 = 9819 leads to my_account_logout. The ja item, 141 bytes, is the
 * longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.my_account_linked_another_account_tooltip: StringResource by lazy {
      // Prefix 49 bytes leaves 105 − 49 = 56 Base64 characters, or 40 to 42 bytes.
      StringResource("string:my_account_linked_another_account_tooltip", "my_account_linked_another_account_tooltip", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 9713, 105),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 10881, 109),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 10505, 109),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 10677, 121),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 10445, 113),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 10453, 109),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 10489, 109),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 12381, 141),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 11069, 125),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 9305, 101)
      ))
    }
/**
 * Default 9819 + 37 + 1 = 9857 leads to my_account_no_device_found. The it and pt items at 33
 * bytes are the shortest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.my_account_logout: StringResource by lazy {
      // Prefix 25 bytes leaves 37 − 25 = 12 Base64 characters by default.
      StringResource("string:my_account_logout", "my_account_logout", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 9819, 37),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 10991, 45),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 10615, 45),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 10799, 37),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 10559, 33),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 10563, 33),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 10599, 41),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 12523, 45),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 11195, 41),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 9407, 41)
      ))
    }
/**
 * Default 9857 + 58 + 1 = 9916 leads to my_account_products_unavailable. The ja item, 78 bytes, is
 * the longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.my_account_no_device_found: StringResource by lazy {
      // Prefix 34 bytes leaves 58 − 34 = 24 Base64 characters by default.
      StringResource("string:my_account_no_device_found", "my_account_no_device_found", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 9857, 58),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 11037, 74),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 10661, 66),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 10837, 62),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 10593, 66),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 10597, 62),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 10641, 58),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 12569, 78),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 11237, 74),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 9449, 54)
      ))
    }
/**
 * Default 9916 + 79 + 1 = 9996 leads to my_account_profile_picture. The de item, 99 bytes, is the
 * longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.my_account_products_unavailable: StringResource by lazy {
      // Prefix 39 bytes leaves 79 − 39 = 40 Base64 characters by default.
      StringResource("string:my_account_products_unavailable", "my_account_products_unavailable", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 9916, 79),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 11112, 87),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 10728, 87),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 10900, 99),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 10660, 91),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 10660, 95),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 10700, 87),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 12648, 95),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 11312, 91),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 9504, 75)
      ))
    }
/**
 * Default 9996 + 54 + 1 = 10051 leads to my_account_select_profile_picture. The ja item, 66 bytes,
 * is the longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.my_account_profile_picture: StringResource by lazy {
      // Prefix 34 bytes leaves 54 − 34 = 20 Base64 characters by default.
      StringResource("string:my_account_profile_picture", "my_account_profile_picture", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 9996, 54),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 11200, 54),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 10816, 54),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 11000, 50),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 10752, 62),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 10756, 54),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 10788, 58),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 12744, 66),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 11404, 58),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 9580, 42)
      ))
    }
/**
 * Default 10051 + 73 + 1 = 10125 leads to my_account_serial_number. The ja item, 85 bytes, is the
 * longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.my_account_select_profile_picture: StringResource by lazy {
      // Prefix 41 bytes leaves 73 − 41 = 32 Base64 characters by default.
      StringResource("string:my_account_select_profile_picture", "my_account_select_profile_picture", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 10051, 73),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 11255, 77),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 10871, 73),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 11051, 69),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 10815, 81),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 10811, 77),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 10847, 77),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 12811, 85),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 11463, 73),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 9623, 57)
      ))
    }
/**
 * Default 10125 + 60 + 1 = 10186 leads to my_account_settings. The de, ko and zh items at 56 bytes
 * are the shortest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.my_account_serial_number: StringResource by lazy {
      // Prefix 32 bytes leaves 60 − 32 = 28 Base64 characters by default.
      StringResource("string:my_account_serial_number", "my_account_serial_number", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 10125, 60),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 11333, 64),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 10945, 64),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 11121, 56),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 10897, 60),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 10889, 64),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 10925, 60),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 12897, 64),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 11537, 56),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 9681, 56)
      ))
    }
/**
 * Default 10186 + 51 + 1 = 10238 leads to my_account_software_licences. The pt item, 59 bytes, is
 * the longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.my_account_settings: StringResource by lazy {
      // Prefix 27 bytes leaves 51 − 27 = 24 Base64 characters by default.
      StringResource("string:my_account_settings", "my_account_settings", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 10186, 51),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 11398, 55),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 11010, 55),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 11178, 51),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 10958, 55),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 10954, 59),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 10986, 51),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 12962, 55),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 11594, 47),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 9738, 43)
      ))
    }
/**
 * Default 10238 + 60 + 1 = 10299 leads to my_account_title. The ja item, 80 bytes, is the longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.my_account_software_licences: StringResource by lazy {
      // Prefix 36 bytes leaves 60 − 36 = 24 Base64 characters by default.
      StringResource("string:my_account_software_licences", "my_account_software_licences", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 10238, 60),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 11454, 64),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 11066, 64),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 11230, 60),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 11014, 60),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 11014, 64),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 11038, 68),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 13018, 80),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 11642, 76),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 9782, 52)
      ))
    }
/**
 * Default 10299 + 40 + 1 = 10340 leads to my_account_unlink_product. The ja item, 52 bytes, is the
 * longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.my_account_title: StringResource by lazy {
      // Prefix 24 bytes leaves 40 − 24 = 16 Base64 characters by default.
      StringResource("string:my_account_title", "my_account_title", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 10299, 40),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 11519, 40),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 11131, 36),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 11291, 40),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 11075, 44),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 11079, 40),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 11107, 40),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 13099, 52),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 11719, 40),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 9835, 40)
      ))
    }
/**
 * Default 10340 + 41 + 1 = 10382 leads to next. The German item, 61 bytes, is the longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.my_account_unlink_product: StringResource by lazy {
      // Prefix 33 bytes leaves 41 − 33 = 8 Base64 characters, and 28 for German.
      StringResource("string:my_account_unlink_product", "my_account_unlink_product", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 10340, 41),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 11560, 45),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 11168, 49),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 11332, 61),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 11120, 45),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 11120, 49),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 11148, 45),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 13152, 53),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 11760, 53),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 9876, 49)
      ))
    }
/**
 * Default 10382 + 20 + 1 = 10403 leads to no. Items here are 20 or 24 bytes.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.next: StringResource by lazy {
      // Prefix 12 bytes leaves 20 − 12 = 8 Base64 characters by default.
      StringResource("string:next", "next", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 10382, 20),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 11606, 24),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 11218, 24),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 11394, 20),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 11166, 20),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 11170, 24),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 11194, 20),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 13206, 20),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 11814, 20),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 9926, 24)
      ))
    }
/**
 * Default 10403 + 14 + 1 = 10418 leads to the notification message. At 14 bytes this is the
 * shortest line in the unqualified file.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.no: StringResource by lazy {
      // Prefix "string|no|" is 10 bytes, leaving 4 Base64 characters, one group, so 1 to 3 bytes.
      // The de and pt items have 8 and ja and ko have 12.
      StringResource("string:no", "no", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 10403, 14),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 11631, 14),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 11243, 14),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 11415, 18),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 11187, 14),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 11195, 18),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 11215, 14),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 13227, 22),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 11835, 22),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 9951, 14)
      ))
    }
/**
 * Default 10418 + 109 + 1 = 10528 leads to the matching title. The ja item, 145 bytes, is the
 * longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.notification_app_update_available_message: StringResource by lazy {
      // Prefix 49 bytes leaves 109 − 49 = 60 Base64 characters, or 43 to 45 bytes.
      StringResource("string:notification_app_update_available_message", "notification_app_update_available_message", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 10418, 109),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 11646, 133),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 11258, 125),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 11434, 121),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 11202, 129),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 11214, 117),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 11230, 113),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 13250, 145),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 11858, 113),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 9966, 93)
      ))
    }
/**
 * Default 10528 + 71 + 1 = 10600 leads to the onboarding success message. The ja item, 91 bytes,
 * is the longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.notification_app_update_available_title: StringResource by lazy {
      // Prefix 47 bytes leaves 71 − 47 = 24 Base64 characters by default.
      StringResource("string:notification_app_update_available_title", "notification_app_update_available_title", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 10528, 71),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 11780, 79),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 11384, 83),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 11556, 71),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 11332, 83),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 11332, 83),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 11344, 79),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 13396, 91),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 11972, 75),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 10060, 67)
      ))
    }
/**
 * Default 10600 + 91 + 1 = 10692 leads to the onboarding success title. The ko item, 135 bytes, is
 * the longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.notification_onboarding_success_message: StringResource by lazy {
      // Prefix 47 bytes leaves 91 − 47 = 44 Base64 characters by default.
      StringResource("string:notification_onboarding_success_message", "notification_onboarding_success_message", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 10600, 91),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 11860, 99),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 11468, 99),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 11628, 103),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 11416, 103),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 11416, 99),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 11424, 107),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 13488, 131),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 12048, 135),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 10128, 111)
      ))
    }
/**
 * Default 10692 + 65 + 1 = 10758 leads to onboarding_already_up_to_date_description. Five
 * languages share 81 bytes.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.notification_onboarding_success_title: StringResource by lazy {
      // Prefix 45 bytes leaves 65 − 45 = 20 Base64 characters by default.
      StringResource("string:notification_onboarding_success_title", "notification_onboarding_success_title", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 10692, 65),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 11960, 77),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 11568, 81),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 11732, 81),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 11520, 81),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 11516, 81),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 11532, 77),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 13620, 77),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 12184, 65),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 10240, 61)
      ))
    }
/**
 * Default 10758 + 109 + 1 = 10868 leads to the matching title. The pl and ja items tie at 125
 * bytes.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.onboarding_already_up_to_date_description: StringResource by lazy {
      // Prefix 49 bytes leaves 109 − 49 = 60 Base64 characters by default.
      StringResource("string:onboarding_already_up_to_date_description", "onboarding_already_up_to_date_description", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 10758, 109),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 12038, 109),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 11650, 113),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 11814, 113),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 11602, 117),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 11598, 109),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 11610, 125),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 13698, 125),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 12250, 117),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 10302, 93)
      ))
    }
/**
 * Default 10868 + 67 + 1 = 10936 leads to onboarding_bar_error_title. Items here range from 59 to
 * 71 bytes.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.onboarding_already_up_to_date_title: StringResource by lazy {
      // Prefix 43 bytes leaves 67 − 43 = 24 Base64 characters by default.
      StringResource("string:onboarding_already_up_to_date_title", "onboarding_already_up_to_date_title", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 10868, 67),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 12148, 63),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 11764, 71),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 11928, 63),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 11720, 63),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 11708, 63),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 11736, 63),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 13824, 71),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 12368, 71),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 10396, 59)
      ))
    }
/**
 * Default 10936 + 50 + 1 = 10987 leads to onboarding_error_subtitle. The ja item, 86 bytes, is the
 * longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.onboarding_bar_error_title: StringResource by lazy {
      // Prefix 34 bytes leaves 50 − 34 = 16 Base64 characters by default.
      StringResource("string:onboarding_bar_error_title", "onboarding_bar_error_title", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 10936, 50),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 12212, 70),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 11836, 70),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 11992, 70),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 11784, 70),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 11772, 66),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 11800, 78),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 13896, 86),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 12440, 54),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 10456, 50)
      ))
    }
/**
 * Default 10987 + 105 + 1 = 11093 leads to onboarding_error_tag. The ja item, 153 bytes, is the
 * longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.onboarding_error_subtitle: StringResource by lazy {
      // Prefix 33 bytes leaves 105 − 33 = 72 Base64 characters, or 52 to 54 bytes.
      StringResource("string:onboarding_error_subtitle", "onboarding_error_subtitle", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 10987, 105),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 12283, 129),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 11907, 117),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 12063, 129),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 11855, 117),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 11839, 113),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 11879, 117),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 13983, 153),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 12495, 121),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 10507, 89)
      ))
    }
/**
 * Default 11093 + 36 + 1 = 11130 leads to onboarding_error_title. Nine items are 36 bytes and only
 * ja is 40.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.onboarding_error_tag: StringResource by lazy {
      // Prefix 28 bytes leaves 36 − 28 = 8 Base64 characters in the nine 36-byte files.
      StringResource("string:onboarding_error_tag", "onboarding_error_tag", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 11093, 36),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 12413, 36),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 12025, 36),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 12193, 36),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 11973, 36),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 11953, 36),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 11997, 36),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 14137, 40),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 12617, 36),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 10597, 36)
      ))
    }
/**
 * Default 11130 + 46 + 1 = 11177 leads to onboarding_factory_subtitle. The ja item, 82 bytes, is
 * the longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.onboarding_error_title: StringResource by lazy {
      // Prefix 30 bytes leaves 46 − 30 = 16 Base64 characters by default.
      StringResource("string:onboarding_error_title", "onboarding_error_title", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 11130, 46),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 12450, 66),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 12062, 66),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 12230, 66),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 12010, 66),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 11990, 62),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 12034, 74),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 14178, 82),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 12654, 50),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 10634, 46)
      ))
    }
/**
 * Default 11177 + 119 + 1 = 11297 leads to onboarding_factory_title. The ja item, 179 bytes, is
 * the longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.onboarding_factory_subtitle: StringResource by lazy {
      // Prefix 35 bytes leaves 119 − 35 = 84 Base64 characters, or 61 to 63 bytes.
      StringResource("string:onboarding_factory_subtitle", "onboarding_factory_subtitle", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 11177, 119),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 12517, 115),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 12129, 131),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 12297, 135),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 12077, 135),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 12053, 131),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 12109, 147),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 14261, 179),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 12705, 131),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 10681, 103)
      ))
    }
/**
 * Default 11297 + 60 + 1 = 11358 leads to onboarding_fail_description. The ja item, 88 bytes, is
 * the longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.onboarding_factory_title: StringResource by lazy {
      // Prefix 32 bytes leaves 60 − 32 = 28 Base64 characters by default.
      StringResource("string:onboarding_factory_title", "onboarding_factory_title", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 11297, 60),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 12633, 60),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 12261, 68),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 12433, 56),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 12213, 72),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 12185, 68),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 12257, 64),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 14441, 88),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 12837, 64),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 10785, 60)
      ))
    }
/**
 * Default 11358 + 83 + 1 = 11442 leads to onboarding_final_step_tag. The ja item, 139 bytes, is
 * the longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.onboarding_fail_description: StringResource by lazy {
      // Prefix 35 bytes leaves 83 − 35 = 48 Base64 characters by default.
      StringResource("string:onboarding_fail_description", "onboarding_fail_description", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 11358, 83),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 12694, 99),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 12330, 99),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 12490, 111),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 12286, 91),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 12254, 91),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 12322, 103),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 14530, 139),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 12902, 115),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 10846, 71)
      ))
    }
/**
 * Default 11442 + 49 + 1 = 11492 leads to onboarding_loading_button. The ja item, 61 bytes, is the
 * longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.onboarding_final_step_tag: StringResource by lazy {
      // Prefix 33 bytes leaves 49 − 33 = 16 Base64 characters by default.
      StringResource("string:onboarding_final_step_tag", "onboarding_final_step_tag", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 11442, 49),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 12794, 57),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 12430, 49),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 12602, 53),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 12378, 57),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 12346, 53),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 12426, 49),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 14670, 61),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 13018, 57),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 10918, 49)
      ))
    }
/**
 * Default 11492 + 53 + 1 = 11546 leads to onboarding_loading_completed_description. The ja item,
 * 73 bytes, is the longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.onboarding_loading_button: StringResource by lazy {
      // Prefix 33 bytes leaves 53 − 33 = 20 Base64 characters by default.
      StringResource("string:onboarding_loading_button", "onboarding_loading_button", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 11492, 53),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 12852, 69),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 12480, 49),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 12656, 57),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 12436, 57),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 12400, 49),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 12476, 53),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 14732, 73),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 13076, 61),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 10968, 53)
      ))
    }
/**
 * Default 11546 + 80 + 1 = 11627 leads to the completed title. The ja item, 108 bytes, is the
 * longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.onboarding_loading_completed_description: StringResource by lazy {
      // Prefix 48 bytes leaves 80 − 48 = 32 Base64 characters by default.
      StringResource("string:onboarding_loading_completed_description", "onboarding_loading_completed_description", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 11546, 80),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 12922, 76),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 12530, 76),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 12714, 80),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 12494, 76),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 12450, 76),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 12530, 92),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 14806, 108),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 13138, 88),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 11022, 76)
      ))
    }
/**
 * Default 11627 + 70 + 1 = 11698 leads to onboarding_loading_description. The de item, 78 bytes,
 * is the longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.onboarding_loading_completed_title: StringResource by lazy {
      // Prefix 42 bytes leaves 70 − 42 = 28 Base64 characters by default.
      StringResource("string:onboarding_loading_completed_title", "onboarding_loading_completed_title", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 11627, 70),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 12999, 74),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 12607, 74),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 12795, 78),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 12571, 74),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 12527, 74),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 12623, 74),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 14915, 74),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 13227, 62),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 11099, 58)
      ))
    }
/**
 * Default 11698 + 74 + 1 = 11773 leads to onboarding_loading_title. The ja item, 98 bytes, is the
 * longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.onboarding_loading_description: StringResource by lazy {
      // Prefix 38 bytes leaves 74 − 38 = 36 Base64 characters by default.
      StringResource("string:onboarding_loading_description", "onboarding_loading_description", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 11698, 74),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 13074, 82),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 12682, 74),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 12874, 74),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 12646, 74),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 12602, 78),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 12698, 70),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 14990, 98),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 13290, 82),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 11158, 74)
      ))
    }
/**
 * Default 11773 + 48 + 1 = 11822 leads to onboarding_restart_update_button. The ja item, 60 bytes,
 * is the longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.onboarding_loading_title: StringResource by lazy {
      // Prefix 32 bytes leaves 48 − 32 = 16 Base64 characters by default.
      StringResource("string:onboarding_loading_title", "onboarding_loading_title", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 11773, 48),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 13157, 48),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 12757, 48),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 12949, 56),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 12721, 52),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 12681, 48),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 12769, 48),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 15089, 60),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 13373, 48),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 11233, 48)
      ))
    }
/**
 * Default 11822 + 52 + 1 = 11875 leads to onboarding_start_button. The de, pt and pl items tie at
 * 64 bytes.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.onboarding_restart_update_button: StringResource by lazy {
      // Prefix 40 bytes leaves 52 − 40 = 12 Base64 characters by default.
      StringResource("string:onboarding_restart_update_button", "onboarding_restart_update_button", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 11822, 52),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 13206, 56),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 12806, 56),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 13006, 64),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 12774, 52),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 12730, 64),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 12818, 64),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 15150, 52),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 13422, 60),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 11282, 48)
      ))
    }
/**
 * Default 11875 + 39 + 1 = 11915 leads to onboarding_step_counter. The Polish item, 47 bytes, is
 * the longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.onboarding_start_button: StringResource by lazy {
      // Prefix 31 bytes leaves 39 − 31 = 8 Base64 characters by default.
      StringResource("string:onboarding_start_button", "onboarding_start_button", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 11875, 39),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 13263, 43),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 12863, 43),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 13071, 43),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 12827, 39),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 12795, 43),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 12883, 47),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 15203, 39),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 13483, 39),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 11331, 39)
      ))
    }
/**
 * Default 11915 + 55 + 1 = 11971 leads to onboarding_subtitles_label. The ko and zh items tie at
 * 67 bytes.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.onboarding_step_counter: StringResource by lazy {
      // Prefix 31 bytes leaves 55 − 31 = 24 Base64 characters by default.
      StringResource("string:onboarding_step_counter", "onboarding_step_counter", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 11915, 55),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 13307, 59),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 12907, 55),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 13115, 59),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 12867, 63),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 12839, 55),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 12931, 55),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 15243, 63),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 13523, 67),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 11371, 67)
      ))
    }
/**
 * Default 11971 + 46 + 1 = 12018 leads to onboarding_success_subtitle. The pl, ja, ko and zh items
 * at 42 bytes are the shortest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.onboarding_subtitles_label: StringResource by lazy {
      // Prefix 34 bytes leaves 46 − 34 = 12 Base64 characters by default.
      StringResource("string:onboarding_subtitles_label", "onboarding_subtitles_label", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 11971, 46),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 13367, 50),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 12963, 50),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 13175, 50),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 12931, 50),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 12895, 46),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 12987, 42),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 15307, 42),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 13591, 42),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 11439, 42)
      ))
    }
/**
 * Default 12018 + 63 + 1 = 12082 leads to onboarding_success_title. The ja and ko items tie at 71
 * bytes.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.onboarding_success_subtitle: StringResource by lazy {
      // Prefix 35 bytes leaves 63 − 35 = 28 Base64 characters by default.
      StringResource("string:onboarding_success_subtitle", "onboarding_success_subtitle", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 12018, 63),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 13418, 59),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 13014, 51),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 13226, 59),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 12982, 51),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 12942, 51),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 13030, 59),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 15350, 71),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 13634, 71),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 11482, 55)
      ))
    }
/**
 * Default 12082 + 56 + 1 = 12139 leads to the first tutorial step title. The ja item, 76 bytes, is
 * the longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.onboarding_success_title: StringResource by lazy {
      // Prefix 32 bytes leaves 56 − 32 = 24 Base64 characters by default.
      StringResource("string:onboarding_success_title", "onboarding_success_title", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 12082, 56),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 13478, 60),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 13066, 60),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 13286, 60),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 13034, 60),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 12994, 60),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 13090, 64),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 15422, 76),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 13706, 56),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 11538, 60)
      ))
    }
/**
 * Default 12139 + 68 + 1 = 12208 leads to step 2. The ja item at 60 bytes is the shortest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.onboarding_tutorial_step_1_title: StringResource by lazy {
      // Prefix 40 bytes leaves 68 − 40 = 28 Base64 characters by default.
      StringResource("string:onboarding_tutorial_step_1_title", "onboarding_tutorial_step_1_title", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 12139, 68),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 13539, 72),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 13127, 68),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 13347, 68),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 13095, 72),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 13055, 68),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 13155, 72),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 15499, 60),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 13763, 68),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 11599, 64)
      ))
    }
/**
 * Default 12208 + 64 + 1 = 12273 leads to the step-3 no-tabs title. The fr and ja items tie at 84
 * bytes.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.onboarding_tutorial_step_2_title: StringResource by lazy {
      // Prefix 40 bytes leaves 64 − 40 = 24 Base64 characters by default.
      StringResource("string:onboarding_tutorial_step_2_title", "onboarding_tutorial_step_2_title", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 12208, 64),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 13612, 84),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 13196, 64),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 13416, 80),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 13168, 72),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 13124, 72),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 13228, 64),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 15560, 84),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 13832, 72),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 11664, 68)
      ))
    }
/**
 * Default 12273 + 88 + 1 = 12362 leads to onboarding_tutorial_step_3_title. This key sorts first
 * because "n" precedes "t".
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.onboarding_tutorial_step_3_no_tabs_title: StringResource by lazy {
      // Prefix 48 bytes leaves 88 − 48 = 40 Base64 characters. The ko item at 100 bytes is the
      // longest.
      StringResource("string:onboarding_tutorial_step_3_no_tabs_title", "onboarding_tutorial_step_3_no_tabs_title", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 12273, 88),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 13697, 96),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 13261, 84),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 13497, 80),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 13241, 92),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 13197, 84),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 13293, 76),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 15645, 96),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 13905, 100),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 11733, 88)
      ))
    }
/**
 * Default 12362 + 60 + 1 = 12423 leads to onboarding_video_missing. The ja item, 76 bytes, is the
 * longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.onboarding_tutorial_step_3_title: StringResource by lazy {
      // Prefix 40 bytes leaves 60 − 40 = 20 Base64 characters by default.
      StringResource("string:onboarding_tutorial_step_3_title", "onboarding_tutorial_step_3_title", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 12362, 60),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 13794, 64),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 13346, 60),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 13578, 52),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 13334, 64),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 13282, 60),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 13370, 60),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 15742, 76),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 14006, 68),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 11822, 56)
      ))
    }
/**
 * Default 12423 + 64 + 1 = 12488 leads to onboarding_video_open_in_browser. The ja item, 84 bytes,
 * is the longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.onboarding_video_missing: StringResource by lazy {
      // Prefix 32 bytes leaves 64 − 32 = 32 Base64 characters by default.
      StringResource("string:onboarding_video_missing", "onboarding_video_missing", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 12423, 64),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 13859, 72),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 13407, 56),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 13631, 60),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 13399, 60),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 13343, 68),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 13431, 56),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 15819, 84),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 14075, 72),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 11879, 56)
      ))
    }
/**
 * Default 12488 + 60 + 1 = 12549 leads to onboarding_video_unavailable. The fr and ko items tie at
 * 76 bytes.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.onboarding_video_open_in_browser: StringResource by lazy {
      // Prefix 40 bytes leaves 60 − 40 = 20 Base64 characters by default.
      StringResource("string:onboarding_video_open_in_browser", "onboarding_video_open_in_browser", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 12488, 60),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 13932, 76),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 13464, 68),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 13692, 64),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 13460, 64),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 13412, 64),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 13488, 72),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 15904, 72),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 14148, 76),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 11936, 68)
      ))
    }
/**
 * Default 12549 + 72 + 1 = 12622 leads to onboarding_video_unplayable. The ko item, 96 bytes, is
 * the longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.onboarding_video_unavailable: StringResource by lazy {
      // Prefix 36 bytes leaves 72 − 36 = 36 Base64 characters by default.
      StringResource("string:onboarding_video_unavailable", "onboarding_video_unavailable", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 12549, 72),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 14009, 84),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 13533, 80),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 13757, 84),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 13525, 80),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 13477, 84),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 13561, 72),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 15977, 88),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 14225, 96),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 12005, 64)
      ))
    }
/**
 * Default 12622 + 79 + 1 = 12702 leads to onboarding_wrapping_up_title. The ko item, 111 bytes, is
 * the longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.onboarding_video_unplayable: StringResource by lazy {
      // Prefix 35 bytes leaves 79 − 35 = 44 Base64 characters by default.
      StringResource("string:onboarding_video_unplayable", "onboarding_video_unplayable", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 12622, 79),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 14094, 87),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 13614, 91),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 13842, 99),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 13606, 95),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 13562, 95),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 13634, 83),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 16066, 103),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 14322, 111),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 12070, 75)
      ))
    }
/**
 * Default 12702 + 52 + 1 = 12755 leads to password. Items here range only from 48 to 56 bytes.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.onboarding_wrapping_up_title: StringResource by lazy {
      // Prefix 36 bytes leaves 52 − 36 = 16 Base64 characters by default.
      StringResource("string:onboarding_wrapping_up_title", "onboarding_wrapping_up_title", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 12702, 52),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 14182, 52),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 13706, 52),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 13942, 48),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 13702, 56),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 13658, 52),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 13718, 52),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 16170, 52),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 14434, 56),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 12146, 52)
      ))
    }
/**
 * Default 12755 + 28 + 1 = 12784 leads to quit_blocked_device_write_description. The ja item, 36
 * bytes, is the longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.password: StringResource by lazy {
      // Prefix 16 bytes leaves 28 − 16 = 12 Base64 characters by default.
      StringResource("string:password", "password", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 12755, 28),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 14235, 32),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 13759, 32),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 13991, 28),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 13759, 28),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 13711, 24),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 13771, 24),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 16223, 36),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 14491, 32),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 12199, 24)
      ))
    }
/**
 * Default 12784 + 133 + 1 = 12918 leads to the matching title. The ja item, 173 bytes, is the
 * longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.quit_blocked_device_write_description: StringResource by lazy {
      // Prefix 45 bytes leaves 133 − 45 = 88 Base64 characters, or 64 to 66 bytes.
      StringResource("string:quit_blocked_device_write_description", "quit_blocked_device_write_description", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 12784, 133),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 14268, 161),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 13792, 137),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 14020, 145),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 13788, 145),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 13736, 141),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 13796, 137),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 16260, 173),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 14524, 157),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 12224, 121)
      ))
    }
/**
 * Default 12918 + 63 + 1 = 12982 leads to quit_blocked_reason_app_update. The ja item, 79 bytes,
 * is the longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.quit_blocked_device_write_title: StringResource by lazy {
      // Prefix 39 bytes leaves 63 − 39 = 24 Base64 characters by default.
      StringResource("string:quit_blocked_device_write_title", "quit_blocked_device_write_title", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 12918, 63),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 14430, 71),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 13930, 79),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 14166, 67),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 13934, 75),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 13878, 71),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 13934, 75),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 16434, 79),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 14682, 67),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 12346, 63)
      ))
    }
/**
 * Default 12982 + 82 + 1 = 13065 leads to quit_blocked_reason_device_write. The ja item, 130
 * bytes, is the longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.quit_blocked_reason_app_update: StringResource by lazy {
      // Prefix 38 bytes leaves 82 − 38 = 44 Base64 characters by default.
      StringResource("string:quit_blocked_reason_app_update", "quit_blocked_reason_app_update", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 12982, 82),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 14502, 110),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 14010, 106),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 14234, 82),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 14010, 114),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 13950, 102),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 14010, 90),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 16514, 130),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 14750, 102),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 12410, 74)
      ))
    }
/**
 * Default 13065 + 92 + 1 = 13158 leads to quit_blocked_reason_firmware_update. The fr item, 120
 * bytes, is the longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.quit_blocked_reason_device_write: StringResource by lazy {
      // Prefix 40 bytes leaves 92 − 40 = 52 Base64 characters by default.
      StringResource("string:quit_blocked_reason_device_write", "quit_blocked_reason_device_write", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 13065, 92),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 14613, 120),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 14117, 104),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 14317, 96),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 14125, 108),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 14053, 104),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 14101, 92),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 16645, 112),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 14853, 100),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 12485, 88)
      ))
    }
/**
 * Default 13158 + 87 + 1 = 13246 leads to receiver. The ja item, 115 bytes, is the longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.quit_blocked_reason_firmware_update: StringResource by lazy {
      // Prefix 43 bytes leaves 87 − 43 = 44 Base64 characters by default.
      StringResource("string:quit_blocked_reason_firmware_update", "quit_blocked_reason_firmware_update", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 13158, 87),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 14734, 99),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 14222, 103),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 14414, 79),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 14234, 99),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 14158, 111),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 14194, 103),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 16758, 115),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 14954, 107),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 12574, 79)
      ))
    }
/**
 * Default 13246 + 28 + 1 = 13275 leads to renew_pairing_tray_menu. The ja item, 36 bytes, is the
 * longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.receiver: StringResource by lazy {
      // Prefix 16 bytes leaves 28 − 16 = 12 Base64 characters, the same as password.
      StringResource("string:receiver", "receiver", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 13246, 28),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 14834, 32),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 14326, 28),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 14494, 32),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 14334, 32),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 14270, 28),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 14298, 28),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 16874, 36),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 15062, 28),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 12654, 28)
      ))
    }
/**
 * Default 13275 + 51 + 1 = 13327 leads to reset. The fr, es and ja items tie at 63 bytes.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.renew_pairing_tray_menu: StringResource by lazy {
      // Prefix 31 bytes leaves 51 − 31 = 20 Base64 characters by default.
      StringResource("string:renew_pairing_tray_menu", "renew_pairing_tray_menu", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 13275, 51),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 14867, 63),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 14355, 63),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 14527, 55),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 14367, 59),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 14299, 55),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 14327, 55),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 16911, 63),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 15091, 55),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 12683, 47)
      ))
    }
/**
 * Default 13327 + 21 + 1 = 13349 leads to retry. The fr and de items tie at 33 bytes.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.reset: StringResource by lazy {
      // Prefix 13 bytes leaves 21 − 13 = 8 Base64 characters by default.
      StringResource("string:reset", "reset", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 13327, 21),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 14931, 33),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 14419, 29),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 14583, 33),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 14427, 29),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 14355, 25),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 14383, 25),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 16975, 29),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 15147, 25),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 12731, 21)
      ))
    }
/**
 * Default 13349 + 21 + 1 = 13371 leads to save_account_fail. The Portuguese item, 37 bytes, is the
 * longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.retry: StringResource by lazy {
      // Prefix 13 bytes leaves 21 − 13 = 8 Base64 characters, and 24 for Portuguese.
      StringResource("string:retry", "retry", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 13349, 21),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 14965, 29),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 14449, 29),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 14617, 29),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 14457, 25),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 14381, 37),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 14409, 21),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 17005, 25),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 15173, 33),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 12753, 21)
      ))
    }
/**
 * Default 13371 + 65 + 1 = 13437 leads to save_account_success. The ja item, 93 bytes, is the
 * longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.save_account_fail: StringResource by lazy {
      // Prefix 25 bytes leaves 65 − 25 = 40 Base64 characters by default.
      StringResource("string:save_account_fail", "save_account_fail", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 13371, 65),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 14995, 77),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 14479, 65),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 14647, 85),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 14483, 65),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 14419, 73),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 14431, 69),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 17031, 93),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 15207, 77),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 12775, 61)
      ))
    }
/**
 * Default 13437 + 48 + 1 = 13486 leads to settings_serial_number. The ja item, 80 bytes, is the
 * longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.save_account_success: StringResource by lazy {
      // Prefix 28 bytes leaves 48 − 28 = 20 Base64 characters by default.
      StringResource("string:save_account_success", "save_account_success", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 13437, 48),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 15073, 56),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 14545, 52),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 14733, 52),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 14549, 52),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 14493, 44),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 14501, 48),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 17125, 80),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 15285, 72),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 12837, 52)
      ))
    }
/**
 * Default 13486 + 58 + 1 = 13545 leads to the no-remote-connected text. The de, ko and zh items at
 * 54 bytes are the shortest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.settings_serial_number: StringResource by lazy {
      // Prefix 30 bytes leaves 58 − 30 = 28 Base64 characters by default.
      StringResource("string:settings_serial_number", "settings_serial_number", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 13486, 58),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 15130, 62),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 14598, 62),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 14786, 54),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 14602, 58),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 14538, 62),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 14550, 58),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 17206, 62),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 15358, 54),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 12890, 54)
      ))
    }
/**
 * Default 13545 + 83 + 1 = 13629 leads to the restart button label. The ja item, 111 bytes, is the
 * longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.settings_tab_remote_pairing_no_remote_connected: StringResource by lazy {
      // The 47-character key gives a 55-byte prefix, leaving 83 − 55 = 28 Base64 characters.
      StringResource("string:settings_tab_remote_pairing_no_remote_connected", "settings_tab_remote_pairing_no_remote_connected", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 13545, 83),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 15193, 99),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 14661, 87),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 14841, 95),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 14661, 91),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 14601, 91),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 14609, 91),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 17269, 111),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 15413, 91),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 12945, 79)
      ))
    }
/**
 * Default 13629 + 61 + 1 = 13691 leads to settings_version. The pl item, 73 bytes, is the longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.settings_tab_system_status_button_restart: StringResource by lazy {
      // Prefix 49 bytes leaves 61 − 49 = 12 Base64 characters by default.
      StringResource("string:settings_tab_system_status_button_restart", "settings_tab_system_status_button_restart", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 13629, 61),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 15293, 65),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 14749, 61),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 14937, 65),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 14753, 61),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 14693, 61),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 14701, 73),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 17381, 61),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 15505, 69),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 13025, 57)
      ))
    }
/**
 * Default 13691 + 40 + 1 = 13732 leads to sign_in_button_sign_in. The ja item, 52 bytes, is the
 * longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.settings_version: StringResource by lazy {
      // Prefix 24 bytes leaves 40 − 24 = 16 Base64 characters by default.
      StringResource("string:settings_version", "settings_version", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 13691, 40),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 15359, 40),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 14811, 44),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 15003, 40),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 14815, 44),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 14755, 40),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 14775, 40),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 17443, 52),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 15575, 40),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 13083, 40)
      ))
    }
/**
 * Default 13732 + 42 + 1 = 13775 leads to sign_in_button_sign_up. The es and ja items tie at 50
 * bytes.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.sign_in_button_sign_in: StringResource by lazy {
      // Prefix 30 bytes leaves 42 − 30 = 12 Base64 characters by default.
      StringResource("string:sign_in_button_sign_in", "sign_in_button_sign_in", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 13732, 42),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 15400, 46),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 14856, 50),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 15044, 42),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 14860, 38),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 14796, 38),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 14816, 46),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 17496, 50),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 15616, 42),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 13124, 38)
      ))
    }
/**
 * Default 13775 + 42 + 1 = 13818 leads to sign_in_email_hint. The Polish item, 54 bytes, is the
 * longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.sign_in_button_sign_up: StringResource by lazy {
      // Prefix 30 bytes leaves 42 − 30 = 12 Base64 characters, the same as the sign-in button.
      StringResource("string:sign_in_button_sign_up", "sign_in_button_sign_up", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 13775, 42),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 15447, 46),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 14907, 46),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 15087, 46),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 14899, 46),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 14835, 46),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 14863, 54),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 17547, 46),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 15659, 46),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 13163, 38)
      ))
    }
/**
 * Default 13818 + 50 + 1 = 13869 leads to sign_in_error_wrong_credentials. The ja item, 66 bytes,
 * is the longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.sign_in_email_hint: StringResource by lazy {
      // Prefix 26 bytes leaves 50 − 26 = 24 Base64 characters by default.
      StringResource("string:sign_in_email_hint", "sign_in_email_hint", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 13818, 50),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 15494, 58),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 14954, 54),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 15134, 54),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 14946, 58),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 14882, 50),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 14918, 50),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 17594, 66),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 15706, 50),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 13202, 58)
      ))
    }
/**
 * Default 13869 + 71 + 1 = 13941 leads to sign_in_forgot_password_button. The ja item, 123 bytes,
 * is the longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.sign_in_error_wrong_credentials: StringResource by lazy {
      // Prefix 39 bytes leaves 71 − 39 = 32 Base64 characters by default.
      StringResource("string:sign_in_error_wrong_credentials", "sign_in_error_wrong_credentials", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 13869, 71),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 15553, 83),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 15009, 83),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 15189, 91),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 15005, 71),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 14933, 75),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 14969, 83),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 17661, 123),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 15757, 107),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 13261, 79)
      ))
    }
/**
 * Default 13941 + 62 + 1 = 14004 leads to the back-to-login variant. The ja item, 90 bytes, is the
 * longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.sign_in_forgot_password_button: StringResource by lazy {
      // Prefix 38 bytes leaves 62 − 38 = 24 Base64 characters by default.
      StringResource("string:sign_in_forgot_password_button", "sign_in_forgot_password_button", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 13941, 62),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 15637, 70),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 15093, 74),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 15281, 66),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 15077, 66),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 15009, 62),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 15053, 70),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 17785, 90),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 15865, 82),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 13341, 58)
      ))
    }
/**
 * Default 14004 + 72 + 1 = 14077 leads to the forgot-password description. The ko item, 92 bytes,
 * is the longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.sign_in_forgot_password_button_back_to_login: StringResource by lazy {
      // Prefix 52 bytes leaves 72 − 52 = 20 Base64 characters by default.
      StringResource("string:sign_in_forgot_password_button_back_to_login", "sign_in_forgot_password_button_back_to_login", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 14004, 72),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 15708, 84),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 15168, 84),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 15348, 80),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 15144, 76),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 15072, 76),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 15124, 80),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 17876, 84),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 15948, 92),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 13400, 68)
      ))
    }
/**
 * Default 14077 + 135 + 1 = 14213 leads to sign_in_forgot_password_loading. The ja item, 191
 * bytes, is the longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.sign_in_forgot_password_description: StringResource by lazy {
      // Prefix 43 bytes leaves 135 − 43 = 92 Base64 characters, or 67 to 69 bytes.
      StringResource("string:sign_in_forgot_password_description", "sign_in_forgot_password_description", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 14077, 135),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 15793, 167),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 15253, 147),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 15429, 159),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 15221, 143),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 15149, 131),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 15205, 127),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 17961, 191),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 16041, 151),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 13469, 139)
      ))
    }
/**
 * Default 14213 + 55 + 1 = 14269 leads to the success message. The de and ko items tie at 63
 * bytes.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.sign_in_forgot_password_loading: StringResource by lazy {
      // Prefix 39 bytes leaves 55 − 39 = 16 Base64 characters by default.
      StringResource("string:sign_in_forgot_password_loading", "sign_in_forgot_password_loading", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 14213, 55),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 15961, 51),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 15401, 55),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 15589, 63),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 15365, 51),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 15281, 55),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 15333, 59),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 18153, 55),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 16193, 63),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 13609, 59)
      ))
    }
/**
 * Default 14269 + 87 + 1 = 14357 leads to sign_in_forgot_password_title. The ja item, 131 bytes,
 * is the longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.sign_in_forgot_password_success: StringResource by lazy {
      // Prefix 39 bytes leaves 87 − 39 = 48 Base64 characters by default.
      StringResource("string:sign_in_forgot_password_success", "sign_in_forgot_password_success", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 14269, 87),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 16013, 115),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 15457, 115),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 15653, 111),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 15417, 111),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 15337, 107),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 15393, 123),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 18209, 131),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 16257, 111),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 13669, 103)
      ))
    }
/**
 * Default 14357 + 57 + 1 = 14415 leads to sign_in_loading. The fr and ja items tie at 77 bytes.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.sign_in_forgot_password_title: StringResource by lazy {
      // Prefix 37 bytes leaves 57 − 37 = 20 Base64 characters by default.
      StringResource("string:sign_in_forgot_password_title", "sign_in_forgot_password_title", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 14357, 57),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 16129, 77),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 15573, 69),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 15765, 69),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 15529, 61),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 15445, 57),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 15517, 57),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 18341, 77),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 16369, 69),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 13773, 53)
      ))
    }
/**
 * Default 14415 + 43 + 1 = 14459 leads to sign_in_no_account. The es and ja items tie at 51 bytes.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.sign_in_loading: StringResource by lazy {
      // Prefix 23 bytes leaves 43 − 23 = 20 Base64 characters by default.
      StringResource("string:sign_in_loading", "sign_in_loading", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 14415, 43),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 16207, 39),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 15643, 51),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 15835, 39),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 15591, 39),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 15503, 39),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 15575, 39),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 18419, 51),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 16439, 47),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 13827, 43)
      ))
    }
/**
 * Default 14459 + 46 + 1 = 14506 leads to sign_in_password_mismatch_hint. The ja item, 90 bytes,
 * is the longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.sign_in_no_account: StringResource by lazy {
      // Prefix 26 bytes leaves 46 − 26 = 20 Base64 characters by default.
      StringResource("string:sign_in_no_account", "sign_in_no_account", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 14459, 46),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 16247, 58),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 15695, 58),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 15875, 50),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 15631, 62),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 15543, 54),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 15615, 58),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 18471, 90),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 16487, 62),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 13871, 50)
      ))
    }
/**
 * Default 14506 + 74 + 1 = 14581 leads to sign_in_title. The ko item, 94 bytes, is the longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.sign_in_password_mismatch_hint: StringResource by lazy {
      // Prefix 38 bytes leaves 74 − 38 = 36 Base64 characters by default.
      StringResource("string:sign_in_password_mismatch_hint", "sign_in_password_mismatch_hint", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 14506, 74),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 16306, 90),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 15754, 78),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 15926, 90),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 15694, 78),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 15598, 74),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 15674, 70),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 18562, 90),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 16550, 94),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 13922, 62)
      ))
    }
/**
 * Default 14581 + 33 + 1 = 14615 leads to sign_up_button_back_to_sign_up. The es and ja items tie
 * at 41 bytes.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.sign_in_title: StringResource by lazy {
      // Prefix 21 bytes leaves 33 − 21 = 12 Base64 characters by default.
      StringResource("string:sign_in_title", "sign_in_title", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 14581, 33),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 16397, 33),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 15833, 41),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 16017, 33),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 15773, 29),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 15673, 29),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 15745, 33),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 18653, 41),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 16645, 33),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 13985, 29)
      ))
    }
/**
 * Default 14615 + 58 + 1 = 14674 leads to sign_up_button_resend_email. The de and ko items tie at
 * 74 bytes.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.sign_up_button_back_to_sign_up: StringResource by lazy {
      // Prefix 38 bytes leaves 58 − 38 = 20 Base64 characters by default.
      StringResource("string:sign_up_button_back_to_sign_up", "sign_up_button_back_to_sign_up", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 14615, 58),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 16431, 70),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 15875, 62),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 16051, 74),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 15803, 70),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 15703, 62),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 15779, 66),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 18695, 66),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 16679, 74),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 14015, 54)
      ))
    }
/**
 * Default 14674 + 51 + 1 = 14726 leads to sign_up_button_sign_in. The ko item, 71 bytes, is the
 * longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.sign_up_button_resend_email: StringResource by lazy {
      // Prefix 35 bytes leaves 51 − 35 = 16 Base64 characters by default.
      StringResource("string:sign_up_button_resend_email", "sign_up_button_resend_email", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 14674, 51),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 16502, 59),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 15938, 55),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 16126, 63),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 15874, 67),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 15766, 55),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 15846, 67),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 18762, 63),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 16754, 71),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 14070, 59)
      ))
    }
/**
 * Default 14726 + 42 + 1 = 14769 leads to sign_up_button_sign_up. The lengths of all ten items
 * match those of sign_in_button_sign_in.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.sign_up_button_sign_in: StringResource by lazy {
      // Prefix 30 bytes leaves 42 − 30 = 12 Base64 characters by default.
      StringResource("string:sign_up_button_sign_in", "sign_up_button_sign_in", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 14726, 42),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 16562, 46),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 15994, 50),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 16190, 42),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 15942, 38),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 15822, 38),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 15914, 46),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 18826, 50),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 16826, 42),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 14130, 38)
      ))
    }
/**
 * Default 14769 + 42 + 1 = 14812 leads to the confirm-email description. The lengths of all ten
 * items match those of sign_in_button_sign_up.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.sign_up_button_sign_up: StringResource by lazy {
      // Prefix 30 bytes leaves 12 Base64 characters. The pl item at 54 bytes carries 24.
      StringResource("string:sign_up_button_sign_up", "sign_up_button_sign_up", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 14769, 42),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 16609, 46),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 16045, 46),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 16233, 46),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 15981, 46),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 15861, 46),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 15961, 54),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 18877, 46),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 16869, 46),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 14169, 38)
      ))
    }
/**
 * Default 14812 + 89 + 1 = 14902 leads to sign_up_confirm_email_title. The fr and de items tie at
 * 109 bytes.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.sign_up_confirm_email_description: StringResource by lazy {
      // Prefix 41 bytes leaves 89 − 41 = 48 Base64 characters by default.
      StringResource("string:sign_up_confirm_email_description", "sign_up_confirm_email_description", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 14812, 89),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 16656, 109),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 16092, 105),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 16280, 109),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 16028, 101),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 15908, 101),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 16016, 105),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 18924, 105),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 16916, 105),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 14208, 93)
      ))
    }
/**
 * Default 14902 + 59 + 1 = 14962 leads to sign_up_confirm_password. The ja item, 75 bytes, is the
 * longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.sign_up_confirm_email_title: StringResource by lazy {
      // Prefix 35 bytes leaves 59 − 35 = 24 Base64 characters by default.
      StringResource("string:sign_up_confirm_email_title", "sign_up_confirm_email_title", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 14902, 59),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 16766, 67),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 16198, 59),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 16390, 67),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 16130, 63),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 16010, 63),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 16122, 67),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 19030, 75),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 17022, 59),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 14302, 67)
      ))
    }
/**
 * Default 14962 + 56 + 1 = 15019 leads to sign_up_description. The French item, 68 bytes, is the
 * longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.sign_up_confirm_password: StringResource by lazy {
      // Prefix 32 bytes leaves 56 − 32 = 24 Base64 characters by default.
      StringResource("string:sign_up_confirm_password", "sign_up_confirm_password", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 14962, 56),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 16834, 68),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 16258, 60),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 16458, 60),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 16194, 56),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 16074, 52),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 16190, 56),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 19106, 64),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 17082, 60),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 14370, 48)
      ))
    }
/**
 * Default 15019 + 87 + 1 = 15107 leads to sign_up_email_conflict. The ja item is 151 bytes and zh
 * 79.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.sign_up_description: StringResource by lazy {
      // Prefix 27 bytes leaves 87 − 27 = 60 Base64 characters, or 43 to 45 bytes.
      StringResource("string:sign_up_description", "sign_up_description", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 15019, 87),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 16903, 115),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 16319, 107),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 16519, 103),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 16251, 103),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 16127, 99),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 16247, 99),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 19171, 151),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 17143, 123),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 14419, 79)
      ))
    }
/**
 * Default 15107 + 70 + 1 = 15178 leads to sign_up_loading. The ja item, 118 bytes, is the longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.sign_up_email_conflict: StringResource by lazy {
      // Prefix 30 bytes leaves 70 − 30 = 40 Base64 characters by default.
      StringResource("string:sign_up_email_conflict", "sign_up_email_conflict", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 15107, 70),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 17019, 74),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 16427, 70),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 16623, 78),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 16355, 70),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 16227, 70),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 16347, 78),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 19323, 118),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 17267, 86),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 14499, 70)
      ))
    }
/**
 * Default 15178 + 51 + 1 = 15230 leads to the validation-email message. The ja item, 63 bytes, is
 * the longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.sign_up_loading: StringResource by lazy {
      // Prefix 23 bytes leaves 51 − 23 = 28 Base64 characters by default.
      StringResource("string:sign_up_loading", "sign_up_loading", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 15178, 51),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 17094, 55),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 16498, 47),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 16702, 55),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 16426, 59),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 16298, 47),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 16426, 47),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 19442, 63),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 17354, 55),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 14570, 51)
      ))
    }
/**
 * Default 15230 + 109 + 1 = 15340 leads to sign_up_title. The ja item, 165 bytes, is the longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.sign_up_success_validation_email_sent: StringResource by lazy {
      // Prefix 45 bytes leaves 109 − 45 = 64 Base64 characters, or 46 to 48 bytes.
      StringResource("string:sign_up_success_validation_email_sent", "sign_up_success_validation_email_sent", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 15230, 109),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 17150, 121),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 16546, 113),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 16758, 125),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 16486, 121),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 16346, 117),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 16474, 117),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 19506, 165),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 17410, 145),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 14622, 117)
      ))
    }
/**
 * Default 15340 + 33 + 1 = 15374 leads to snackbar_edit_email_link_sent. The zh item at 29 bytes
 * is the shortest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.sign_up_title: StringResource by lazy {
      // Prefix 21 bytes leaves 33 − 21 = 12 Base64 characters, the same as sign_in_title.
      StringResource("string:sign_up_title", "sign_up_title", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 15340, 33),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 17272, 37),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 16660, 37),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 16884, 37),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 16608, 37),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 16464, 33),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 16592, 37),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 19672, 37),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 17556, 37),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 14740, 29)
      ))
    }
/**
 * Default 15374 + 69 + 1 = 15444 leads to software_licence_title. The ja item, 89 bytes, is the
 * longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.snackbar_edit_email_link_sent: StringResource by lazy {
      // Prefix 37 bytes leaves 69 − 37 = 32 Base64 characters by default.
      StringResource("string:snackbar_edit_email_link_sent", "snackbar_edit_email_link_sent", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 15374, 69),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 17310, 77),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 16698, 81),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 16922, 73),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 16646, 73),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 16498, 77),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 16630, 77),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 19710, 89),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 17594, 81),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 14770, 69)
      ))
    }
/**
 * Default 15444 + 54 + 1 = 15499 leads to splashscreen_description. The ja item, 74 bytes, is the
 * longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.software_licence_title: StringResource by lazy {
      // Prefix 30 bytes leaves 54 − 30 = 24 Base64 characters by default.
      StringResource("string:software_licence_title", "software_licence_title", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 15444, 54),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 17388, 58),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 16780, 58),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 16996, 54),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 16720, 54),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 16576, 58),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 16708, 62),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 19800, 74),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 17676, 70),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 14840, 46)
      ))
    }
/**
 * Default 15499 + 48 + 1 = 15548 leads to this_of_that. The ja item, 56 bytes, is the longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.splashscreen_description: StringResource by lazy {
      // Prefix 32 bytes leaves 48 − 32 = 16 Base64 characters by default.
      StringResource("string:splashscreen_description", "splashscreen_description", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 15499, 48),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 17447, 52),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 16839, 48),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 17051, 52),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 16775, 52),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 16635, 52),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 16771, 52),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 19875, 56),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 17747, 52),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 14887, 52)
      ))
    }
/**
 * Default 15548 + 36 + 1 = 15585 leads to unlink. Eight items are 36 bytes, and only fr and de are
 * 40.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.this_of_that: StringResource by lazy {
      // Prefix 20 bytes leaves 36 − 20 = 16 Base64 characters in the eight 36-byte files.
      StringResource("string:this_of_that", "this_of_that", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 15548, 36),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 17500, 40),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 16888, 36),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 17104, 40),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 16828, 36),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 16688, 36),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 16824, 36),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 19932, 36),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 17800, 36),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 14940, 36)
      ))
    }
/**
 * Default 15585 + 22 + 1 = 15608 leads to unlink_request_fail. The German item at 42 bytes is
 * nearly twice the default.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.unlink: StringResource by lazy {
      // Prefix 14 bytes leaves 22 − 14 = 8 Base64 characters, and 28 for German.
      StringResource("string:unlink", "unlink", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 15585, 22),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 17541, 26),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 16925, 30),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 17145, 42),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 16865, 26),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 16725, 30),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 16861, 26),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 19969, 34),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 17837, 34),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 14977, 30)
      ))
    }
/**
 * Default 15608 + 67 + 1 = 15676 leads to unlink_request_success. The German item, 103 bytes, is
 * the longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.unlink_request_fail: StringResource by lazy {
      // Prefix 27 bytes leaves 67 − 27 = 40 Base64 characters by default.
      StringResource("string:unlink_request_fail", "unlink_request_fail", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 15608, 67),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 17568, 75),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 16956, 75),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 17188, 103),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 16892, 75),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 16756, 83),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 16888, 79),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 20004, 99),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 17872, 87),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 15008, 63)
      ))
    }
/**
 * Default 15676 + 54 + 1 = 15731 leads to update_modal_error_title. The ja item, 86 bytes, is the
 * longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.unlink_request_success: StringResource by lazy {
      // Prefix 30 bytes leaves 54 − 30 = 24 Base64 characters by default.
      StringResource("string:unlink_request_success", "unlink_request_success", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 15676, 54),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 17644, 54),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 17032, 62),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 17292, 74),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 16968, 58),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 16840, 58),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 16968, 58),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 20104, 86),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 17960, 82),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 15072, 62)
      ))
    }
/**
 * Default 15731 + 52 + 1 = 15784 leads to update_now. The ja item, 84 bytes, is the longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.update_modal_error_title: StringResource by lazy {
      // Prefix 32 bytes leaves 52 − 32 = 20 Base64 characters by default.
      StringResource("string:update_modal_error_title", "update_modal_error_title", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 15731, 52),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 17699, 68),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 17095, 68),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 17367, 60),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 17027, 68),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 16899, 64),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 17027, 76),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 20191, 84),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 18043, 60),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 15135, 48)
      ))
    }
/**
 * Default 15784 + 34 + 1 = 15819 leads to updates_button_reinstall. The fr and ja items tie at 54
 * bytes.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.update_now: StringResource by lazy {
      // Prefix 18 bytes leaves 34 − 18 = 16 Base64 characters by default.
      StringResource("string:update_now", "update_now", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 15784, 34),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 17768, 54),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 17164, 42),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 17428, 46),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 17096, 34),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 16964, 38),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 17104, 42),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 20276, 54),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 18104, 46),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 15184, 34)
      ))
    }
/**
 * Default 15819 + 44 + 1 = 15864 leads to the remote-not-connected tooltip. The pl and ja items
 * tie at 60 bytes.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.updates_button_reinstall: StringResource by lazy {
      // Prefix 32 bytes leaves 44 − 32 = 12 Base64 characters by default.
      StringResource("string:updates_button_reinstall", "updates_button_reinstall", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 15819, 44),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 17823, 48),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 17207, 48),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 17475, 56),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 17131, 48),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 17003, 48),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 17147, 60),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 20331, 60),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 18151, 52),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 15219, 48)
      ))
    }
/**
 * Default 15864 + 95 + 1 = 15960 leads to the up-to-date tooltip. The ja item, 147 bytes, is the
 * longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.updates_button_tooltip_remote_not_connected: StringResource by lazy {
      // Prefix 51 bytes leaves 95 − 51 = 44 Base64 characters by default.
      StringResource("string:updates_button_tooltip_remote_not_connected", "updates_button_tooltip_remote_not_connected", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 15864, 95),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 17872, 119),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 17256, 99),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 17532, 123),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 17180, 103),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 17052, 103),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 17208, 107),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 20392, 147),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 18204, 119),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 15268, 99)
      ))
    }
/**
 * Default 15960 + 69 + 1 = 16030 leads to updates_button_update. The ko item, 81 bytes, is the
 * longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.updates_button_tooltip_up_to_date: StringResource by lazy {
      // Prefix 41 bytes leaves 69 − 41 = 28 Base64 characters by default.
      StringResource("string:updates_button_tooltip_up_to_date", "updates_button_tooltip_up_to_date", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 15960, 69),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 17992, 61),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 17356, 69),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 17656, 65),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 17284, 65),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 17156, 61),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 17316, 61),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 20540, 73),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 18324, 81),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 15368, 61)
      ))
    }
/**
 * Default 16030 + 37 + 1 = 16068 leads to updates_button_updated. The ja item, 53 bytes, is the
 * longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.updates_button_update: StringResource by lazy {
      // Prefix 29 bytes leaves 37 − 29 = 8 Base64 characters by default.
      StringResource("string:updates_button_update", "updates_button_update", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 16030, 37),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 18054, 49),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 17426, 45),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 17722, 49),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 17350, 41),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 17218, 41),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 17378, 45),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 20614, 53),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 18406, 45),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 15430, 37)
      ))
    }
/**
 * Default 16068 + 42 + 1 = 16111 leads to updates_changelog_default. The ja item, 62 bytes, is the
 * longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.updates_button_updated: StringResource by lazy {
      // Prefix 30 bytes leaves 42 − 30 = 12 Base64 characters by default.
      StringResource("string:updates_button_updated", "updates_button_updated", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 16068, 42),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 18104, 46),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 17472, 46),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 17772, 46),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 17392, 46),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 17260, 46),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 17424, 50),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 20668, 62),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 18452, 50),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 15468, 42)
      ))
    }
/**
 * Default 16111 + 69 + 1 = 16181 leads to updates_current_versions. The ko item, 109 bytes, is the
 * longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.updates_changelog_default: StringResource by lazy {
      // Prefix 33 bytes leaves 69 − 33 = 36 Base64 characters by default.
      StringResource("string:updates_changelog_default", "updates_changelog_default", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 16111, 69),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 18151, 85),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 17519, 89),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 17819, 77),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 17439, 89),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 17307, 85),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 17475, 81),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 20731, 105),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 18503, 109),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 15511, 73)
      ))
    }
/**
 * Default 16181 + 56 + 1 = 16238 leads to updates_description. The ja item, 64 bytes, is the
 * longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.updates_current_versions: StringResource by lazy {
      // Prefix 32 bytes leaves 56 − 32 = 24 Base64 characters by default.
      StringResource("string:updates_current_versions", "updates_current_versions", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 16181, 56),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 18237, 56),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 17609, 56),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 17897, 56),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 17529, 56),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 17393, 52),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 17557, 52),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 20837, 64),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 18613, 52),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 15585, 48)
      ))
    }
/**
 * Default 16238 + 67 + 1 = 16306 leads to the device confirm description. The ja item, 99 bytes,
 * is the longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.updates_description: StringResource by lazy {
      // Prefix 27 bytes leaves 67 − 27 = 40 Base64 characters by default.
      StringResource("string:updates_description", "updates_description", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 16238, 67),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 18294, 67),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 17666, 79),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 17954, 87),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 17586, 79),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 17446, 79),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 17610, 79),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 20902, 99),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 18666, 87),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 15634, 67)
      ))
    }
/**
 * Default 16306 + 150 + 1 = 16457 leads to updates_device_confirm_title. Its ja item, 250 bytes,
 * is the largest item in the file, and 21002 + 250 + 1 = 21253 gives the next ja offset.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.updates_device_confirm_description: StringResource by lazy {
      // Prefix 42 bytes leaves 150 − 42 = 108 Base64 characters, or 79 to 81 bytes. The ja item
      // carries 208 characters.
      StringResource("string:updates_device_confirm_description", "updates_device_confirm_description", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 16306, 150),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 18362, 178),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 17746, 182),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 18042, 178),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 17666, 182),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 17526, 170),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 17690, 162),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 21002, 250),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 18754, 182),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 15702, 150)
      ))
    }
/**
 * Default 16457 + 56 + 1 = 16514 leads to the reinstall description. The ja item, 80 bytes, is the
 * longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.updates_device_confirm_title: StringResource by lazy {
      // Prefix 36 bytes leaves 56 − 36 = 20 Base64 characters by default.
      StringResource("string:updates_device_confirm_title", "updates_device_confirm_title", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 16457, 56),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 18541, 72),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 17929, 68),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 18221, 64),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 17849, 64),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 17697, 64),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 17853, 68),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 21253, 80),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 18937, 64),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 15853, 52)
      ))
    }
/**
 * Default 16514 + 144 + 1 = 16659 leads to updates_device_reinstall_title. The ja item, 228 bytes,
 * is the longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.updates_device_reinstall_description: StringResource by lazy {
      // Prefix 44 bytes leaves 144 − 44 = 100 Base64 characters, or 73 to 75 bytes.
      StringResource("string:updates_device_reinstall_description", "updates_device_reinstall_description", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 16514, 144),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 18614, 156),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 17998, 164),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 18286, 188),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 17914, 160),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 17762, 152),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 17922, 156),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 21334, 228),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 19002, 172),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 15906, 152)
      ))
    }
/**
 * Default 16659 + 62 + 1 = 16722 leads to updates_title_needs_update. The pl and ja items tie at
 * 98 bytes.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.updates_device_reinstall_title: StringResource by lazy {
      // Prefix 38 bytes leaves 62 − 38 = 24 Base64 characters, and 60 for pl and ja.
      StringResource("string:updates_device_reinstall_title", "updates_device_reinstall_title", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 16659, 62),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 18771, 70),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 18163, 66),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 18475, 74),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 18075, 66),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 17915, 66),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 18079, 98),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 21563, 98),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 19175, 70),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 16059, 62)
      ))
    }
/**
 * Default 16722 + 58 + 1 = 16781 leads to updates_title_up_to_date. The ja item, 78 bytes, is the
 * longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.updates_title_needs_update: StringResource by lazy {
      // Prefix 34 bytes leaves 58 − 34 = 24 Base64 characters by default.
      StringResource("string:updates_title_needs_update", "updates_title_needs_update", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 16722, 58),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 18842, 70),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 18230, 70),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 18550, 58),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 18142, 70),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 17982, 70),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 18178, 66),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 21662, 78),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 19246, 62),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 16122, 54)
      ))
    }
/**
 * Default 16781 + 64 + 1 = 16846 leads to updates_update_to. The ko item, 72 bytes, is the
 * longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.updates_title_up_to_date: StringResource by lazy {
      // Prefix 32 bytes leaves 64 − 32 = 32 Base64 characters by default.
      StringResource("string:updates_title_up_to_date", "updates_title_up_to_date", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 16781, 64),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 18913, 56),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 18301, 64),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 18609, 56),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 18213, 60),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 18053, 60),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 18245, 64),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 21741, 60),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 19309, 72),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 16177, 56)
      ))
    }
/**
 * Default 16846 + 45 + 1 = 16892 leads to updates_version. The ja and ko items tie at 61 bytes.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.updates_update_to: StringResource by lazy {
      // Prefix 25 bytes leaves 45 − 25 = 20 Base64 characters by default.
      StringResource("string:updates_update_to", "updates_update_to", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 16846, 45),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 18970, 57),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 18366, 49),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 18666, 57),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 18274, 45),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 18114, 53),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 18310, 49),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 21802, 61),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 19382, 61),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 16234, 45)
      ))
    }
/**
 * Default 16892 + 39 + 1 = 16932 leads to yes. The ja item, 51 bytes, is the longest.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.updates_version: StringResource by lazy {
      // Prefix 23 bytes leaves 39 − 23 = 16 Base64 characters by default.
      StringResource("string:updates_version", "updates_version", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 16892, 39),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 19028, 39),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 18416, 43),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 18724, 39),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 18320, 43),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 18168, 39),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 18360, 39),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 21864, 51),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 19444, 39),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 16280, 39)
      ))
    }
/**
 * Although declared last, yes is not last in any file: 16932 + 15 + 1 = 16948 is where
 * menu_dev_tools begins. The same holds in Japanese, where 21916 + 19 + 1 = 21936.
 */
@OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)
internal val Res.string.yes: StringResource by lazy {
      // Prefix "string|yes|" is 11 bytes, leaving 15 − 11 = 4 Base64 characters, so 1 to 3 bytes
      // of text. Only the ja item, at 19 bytes, needs 8.
      StringResource("string:yes", "yes", setOf(
        ResourceItem(setOf(), STRINGS_CVR, 16932, 15),
        ResourceItem(setOf(LanguageQualifier("fr")), STRINGS_CVR_FR, 19068, 15),
        ResourceItem(setOf(LanguageQualifier("es")), STRINGS_CVR_ES, 18460, 15),
        ResourceItem(setOf(LanguageQualifier("de")), STRINGS_CVR_DE, 18764, 15),
        ResourceItem(setOf(LanguageQualifier("it")), STRINGS_CVR_IT, 18364, 15),
        ResourceItem(setOf(LanguageQualifier("pt")), STRINGS_CVR_PT, 18208, 15),
        ResourceItem(setOf(LanguageQualifier("pl")), STRINGS_CVR_PL, 18400, 15),
        ResourceItem(setOf(LanguageQualifier("ja")), STRINGS_CVR_JA, 21916, 19),
        ResourceItem(setOf(LanguageQualifier("ko")), STRINGS_CVR_KO, 19484, 15),
        ResourceItem(setOf(LanguageQualifier("zh")), STRINGS_CVR_ZH, 16320, 15)
      ))
    }
