/*
 * Lists the three reasons an email change can be rejected.
 */
package com.veltanix.manager.ui_components.dialogBox

enum class EditEmailError { WrongPassword, EmailTaken, EmailUnchanged }
