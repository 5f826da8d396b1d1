/*
 * Groups notices into a components list and a separate licence-texts list.
 */
package com.veltanix.manager.ui_components.jvm_dialogs_box

internal class NoticeSections(
    val components: List<Notice>,
    val licenceTexts: List<Notice>,
)
