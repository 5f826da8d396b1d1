/*
 * Extension functions read single claims from a JWT string. Each call decodes the middle segment
 * as base64url JSON and picks one claim. Required claims that are missing or of the wrong type
 * throw. Email, roles and email_verified instead fall back to null, an empty list or false.
 */
@file:JvmName("UserIdentityKt")

package com.veltanix.manager.features.user_identity

import java.util.Base64
import java.util.UUID

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull

import kotlin.time.Duration

/** The user's id */
fun String.userId(): UUID = UUID.fromString(claims(this).string("user_id"))

/** The roles of the user */
fun String.roles(): List<String> {
    // If the roles claim is missing or is not an array, the result is an empty list.
    val array = claims(this)["roles"] as? JsonArray
    return array?.map { it.jsonPrimitive.content } ?: listOf()
}

/** The user's public id */
fun String.publicId(): String = claims(this).string("public_id")

/** The user's email address */
fun String.email(): String? = (claims(this)["email"] as? JsonPrimitive)?.takeIf { it.isString }?.content

/** True when the token has explicitly set `email_verified` to false; false for verified or absent. */
fun String.isEmailUnverified(): Boolean =
    (claims(this)["email_verified"] as? JsonPrimitive)?.booleanOrNull == false

/** True when the current time is past the id token's `exp` plus [extend]. */
fun String.isIdTokenExpired(extend: Duration): Boolean {
    val expClaim = claims(this)["exp"] as? JsonPrimitive ?: error("The token has no exp claim")
    // exp may be a whole or a fractional number; 1000.9 is truncated to 1000.
    val exp = expClaim.longOrNull
        ?: expClaim.doubleOrNull?.toLong()
        ?: error("The token's exp is not a number")
    // exp is in seconds, so it is scaled to milliseconds. With exp 1000 and an extend of 5
    // seconds, the token is expired only after 1005000 ms.
    return System.currentTimeMillis() > exp * 1000 + extend.inWholeMilliseconds
}

private fun claims(jwt: String): JsonObject {
    // JWT is header.claims.signature; we only need the claims segment and never verify it.
    val parts = jwt.split(".")
    // Throws IllegalArgumentException unless the string has exactly two dots.
    require(parts.size == 3) { "A JWT has three dot-separated parts, this one has ${parts.size}" }
    val json = Base64.getUrlDecoder().decode(parts[1]).decodeToString()
    return Json.parseToJsonElement(json).jsonObject
}

/**
 * Only string primitives count; a numeric or missing claim throws.
 */
private fun JsonObject.string(name: String): String =
    (this[name] as? JsonPrimitive)?.takeIf { it.isString }?.content ?: error("The token has no $name claim")
