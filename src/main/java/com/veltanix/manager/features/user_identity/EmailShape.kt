/*
 * Whether a text has the shape of an email address: one @ with a local part before it and a
 * dotted domain after it, and no spaces. It says nothing about whether the address exists.
 */
package com.veltanix.manager.features.user_identity

private val EMAIL_SHAPE = Regex("^[^@\\s]+@[^@\\s.]+(\\.[^@\\s.]+)+$")

fun String.isEmailShaped(): Boolean = EMAIL_SHAPE.matches(this)
