/*
 * Stand-in for the maker's backend (the account, link, product and analytics service behind
 * URL_BASE_ENDPOINT), which can't be had here. A small HTTP server on loopback serving only the
 * endpoints the program calls. Point the program at it with -Dphase.api.baseUrl=http://127.0.0.1:8787/
 *
 * Run: java -cp <classpath> com.veltanix.backend.BackendStandInKt [--port=8787] [--state=FILE]
 *      [--product=SERIAL,FAMILY_ID,FIRMWARE,NAME]...   or mvn -q exec:exec@backend, with the options
 *      in PHASE_BACKEND_PORT, PHASE_BACKEND_STATE and PHASE_BACKEND_PRODUCT (products split at ';').
 *
 * Accounts (PBKDF2 password hashes), refresh and mail tokens, products, links and analytics events
 * are kept in memory, and in one JSON file when --state is given. Id tokens are JWTs (HS256, the
 * stand-in's own key) with the claims the program reads. The mails a real service sends are written
 * to stdout as loopback links that do what the mail's link does. Products are registered at the
 * factory, not by the program: they come from --product or the state file. Errors are
 * {"code": status, "message": "REASON"}. GET event lists the analytics events received.
 */
package com.veltanix.backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer

import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import java.util.UUID

import javax.crypto.Mac
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerializationException
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject

private const val ID_TOKEN_SECONDS = 3600L
private const val REFRESH_TOKEN_SECONDS = 30L * 24 * 3600
private const val MAIL_TOKEN_SECONDS = 24L * 3600
private val PROFILE_KEYS = listOf("dj_name", "name", "last_name", "country_iso_code")

@Serializable
data class Account(
    val id: String,
    @SerialName("public_id") val publicId: String,
    var email: String,
    @SerialName("password_hash") var passwordHash: String,
    @SerialName("email_verified") var emailVerified: Boolean = false,
    val roles: List<String> = emptyList(),
    val properties: MutableMap<String, String?> = mutableMapOf(),
    val contexts: MutableMap<String, String> = mutableMapOf(),
)

/** A token handed out: kind is refresh, verify, reset or change-email. */
@Serializable
data class Grant(
    val kind: String,
    @SerialName("user_id") val userId: String,
    val expires: Long,
    @SerialName("new_email") val newEmail: String? = null,
)

@Serializable
data class Product(
    val id: String,
    @SerialName("serial_number") val serialNumber: String,
    @SerialName("product_family_id") val familyId: String,
    @SerialName("firmware_version") var firmwareVersion: String,
    var name: String,
)

@Serializable
data class LinkRecord(
    val id: String,
    @SerialName("source_id") val sourceId: String,
    @SerialName("source_collection") val sourceCollection: String,
    @SerialName("target_id") val targetId: String,
    @SerialName("target_collection") val targetCollection: String,
    @SerialName("created_at") val createdAt: Long,
) {
    /** The other end (collection to id) of a link that has (collection, id) at one end. */
    fun other(collection: String, id: String): Pair<String, String>? = when {
        sourceCollection == collection && sourceId == id -> targetCollection to targetId
        targetCollection == collection && targetId == id -> sourceCollection to sourceId
        else -> null
    }
}

@Serializable
data class State(
    val key: String = randomToken(),
    val accounts: MutableList<Account> = mutableListOf(),
    val grants: MutableMap<String, Grant> = mutableMapOf(),
    val products: MutableList<Product> = mutableListOf(),
    val links: MutableList<LinkRecord> = mutableListOf(),
    val events: MutableList<JsonObject> = mutableListOf(),
)

class ApiError(val status: Int, message: String) : Exception(message)

private fun randomToken(): String = b64url(ByteArray(32).also { SecureRandom().nextBytes(it) })
private fun b64url(bytes: ByteArray): String = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)
private fun now(): Long = System.currentTimeMillis() / 1000

private class Reply(val status: Int, val body: JsonElement? = null, val html: String? = null)

/** One request: method, path without the leading slash, query or form fields, JSON body. */
private class Call(exchange: HttpExchange) {
    val method: String = exchange.requestMethod
    val path: String = exchange.requestURI.path.trim('/')
    val authorization: String? = exchange.requestHeaders.getFirst("Authorization")
    private val text = exchange.requestBody.readBytes().decodeToString()
    private val form = exchange.requestHeaders.getFirst("Content-Type").orEmpty().startsWith("application/x-www-form-urlencoded")
    val query: Map<String, String> = fields(exchange.requestURI.rawQuery) + if (form) fields(text) else emptyMap()
    val body: JsonObject by lazy { Json.parseToJsonElement(text.ifBlank { "{}" }).jsonObject }

    fun has(key: String) = key in body
    fun opt(key: String): String? = body[key]?.jsonPrimitive?.contentOrNull
    fun str(key: String): String = opt(key)?.takeIf { it.isNotBlank() } ?: throw ApiError(400, "INVALID_REQUEST")
    fun param(key: String): String = query[key] ?: throw ApiError(400, "INVALID_REQUEST")

    private fun fields(raw: String?): Map<String, String> = raw.orEmpty().split("&").filter { "=" in it }
        .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), Charsets.UTF_8) }
}

class BackendStandIn(private val stateFile: File? = null, private val log: (String) -> Unit = ::println) {
    private val json = Json { ignoreUnknownKeys = true; encodeDefaults = true }
    val state: State = stateFile?.takeIf { it.exists() }?.let { json.decodeFromString<State>(it.readText()) } ?: State()
    private var base = ""

    /** Listens on loopback; port 0 picks a free one. Requests are handled one at a time. */
    fun start(port: Int): HttpServer {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        base = "http://127.0.0.1:${server.address.port}"
        server.createContext("/") { handle(it) }
        server.start()
        log("Backend stand-in listening on $base/")
        return server
    }

    /** Registers a product from SERIAL,FAMILY_ID,FIRMWARE,NAME unless its serial is known. */
    fun register(spec: String) {
        val parts = spec.split(",", limit = 4)
        require(parts.size == 4) { "A product is SERIAL,FAMILY_ID,FIRMWARE,NAME: $spec" }
        if (state.products.none { it.serialNumber == parts[0] }) {
            state.products += Product(UUID.randomUUID().toString(), parts[0], parts[1], parts[2], parts[3])
            save()
        }
    }

    private fun save() {
        stateFile?.writeText(json.encodeToString(state))
    }

    private fun handle(exchange: HttpExchange) {
        val reply = try {
            route(Call(exchange)).also { if (exchange.requestMethod != "GET") save() }
        } catch (e: ApiError) {
            Reply(e.status, error(e.status, e.message))
        } catch (e: SerializationException) {
            Reply(400, error(400, "INVALID_REQUEST"))
        } catch (e: IllegalArgumentException) {
            Reply(400, error(400, "INVALID_REQUEST"))
        } catch (e: Exception) {
            log("Backend stand-in failed on ${exchange.requestURI}: $e")
            Reply(500, error(500, "INTERNAL_ERROR"))
        }
        val bytes = (reply.html ?: reply.body?.toString()).orEmpty().toByteArray()
        exchange.responseHeaders.add("Content-Type", if (reply.html != null) "text/html; charset=utf-8" else "application/json")
        if (reply.status == 401) exchange.responseHeaders.add("WWW-Authenticate", "Bearer")
        exchange.sendResponseHeaders(reply.status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun error(status: Int, message: String?) = buildJsonObject { put("code", status); put("message", message) }

    private fun route(c: Call): Reply = when ("${c.method} ${c.path}") {
        "POST identity" -> signUp(c)
        "POST identity/sign-in" -> signIn(c)
        "POST identity/refresh" -> refresh(c)
        "POST identity/action/reset-password" -> {
            accountByEmail(c.str("email"))?.let { mail(it, it.email, "reset", "Reset your password") }
            Reply(200, JsonObject(emptyMap()))
        }
        "POST identity/action/verify-email" -> {
            accountByEmail(c.str("email"))?.takeIf { !it.emailVerified }?.let { mail(it, it.email, "verify", "Verify your email") }
            Reply(200, JsonObject(emptyMap()))
        }
        "POST identity/action/verify-and-change-email" -> changeEmail(c)
        "POST identity/update-password" -> {
            val account = user(c)
            if (!matches(c.str("old"), account.passwordHash)) throw ApiError(400, "INVALID_CREDENTIALS")
            account.passwordHash = hash(c.str("new"))
            Reply(200, JsonObject(emptyMap()))
        }
        "GET user/get" -> Reply(200, profile(ownAccount(c), c.query["context_id"]))
        "PUT user/update" -> {
            val account = ownAccount(c)
            PROFILE_KEYS.filter { c.has(it) }.forEach { account.properties[it] = c.opt(it) }
            Reply(200, profile(account, null))
        }
        "POST user/set-context" -> {
            val account = ownAccount(c)
            account.contexts[c.param("context_id")] = c.opt("data") ?: throw ApiError(400, "INVALID_REQUEST")
            Reply(200, JsonObject(emptyMap()))
        }
        "POST link/get" -> Reply(200, linksOf(c.str("collection"), c.str("id")))
        "POST link/check" -> {
            val target = c.str("target_collection")
            Reply(200, buildJsonObject { put("linked", state.links.any { it.other(c.str("collection"), c.str("id"))?.first == target }) })
        }
        "POST link/create" -> createLink(c)
        "DELETE link/delete" -> {
            val link = state.links.find { it.id == c.param("link_id") } ?: throw ApiError(404, "NOT_FOUND")
            if (link.other("User", user(c).id) == null) throw ApiError(403, "FORBIDDEN")
            state.links.remove(link)
            Reply(200, JsonObject(emptyMap()))
        }
        "GET product/get" -> Reply(200, product(state.products.find { it.id == c.param("container_id") }))
        "GET product/get-by-serial" -> Reply(200, product(state.products.find { it.serialNumber == c.param("serial_number") }))
        "PUT product/update" -> {
            user(c)
            val product = state.products.find { it.id == c.param("container_id") } ?: throw ApiError(404, "NOT_FOUND")
            c.opt("name")?.let { product.name = it }
            c.opt("firmware_version")?.let { product.firmwareVersion = it }
            Reply(200, product(product))
        }
        "POST event" -> {
            val events = c.body["events"]?.jsonArray?.map { it.jsonObject } ?: throw ApiError(400, "INVALID_REQUEST")
            state.events += events
            log("EVENT ${events.size} received: ${events.joinToString { it["event_type"]?.jsonPrimitive?.contentOrNull.toString() }}")
            Reply(200, buildJsonObject { put("count", events.size) })
        }
        "GET event" -> Reply(200, buildJsonObject { put("events", JsonArray(state.events)) })
        "GET mail/verify" -> {
            val (account) = redeem(c, "verify")
            account.emailVerified = true
            Reply(200, html = "<p>The email ${account.email} is verified.</p>")
        }
        "GET mail/change-email" -> {
            val (account, grant) = redeem(c, "change-email")
            account.email = grant.newEmail?.takeIf { accountByEmail(it) == null } ?: throw ApiError(409, "EMAIL_ALREADY_EXIST")
            account.emailVerified = true
            Reply(200, html = "<p>The account's email is now ${account.email}.</p>")
        }
        "GET mail/reset", "POST mail/reset" -> resetPassword(c)
        else -> throw ApiError(404, "NOT_FOUND")
    }

    private fun signUp(c: Call): Reply {
        val email = c.str("email")
        if (accountByEmail(email) != null) throw ApiError(409, "EMAIL_ALREADY_EXIST")
        val account = Account(UUID.randomUUID().toString(), UUID.randomUUID().toString(), email, hash(c.str("password")))
        state.accounts += account
        mail(account, email, "verify", "Verify your email")
        return Reply(201, buildJsonObject { put("uuid", account.id); put("email", email) })
    }

    private fun signIn(c: Call): Reply {
        val account = accountByEmail(c.str("email"))?.takeIf { matches(c.str("password"), it.passwordHash) }
            ?: throw ApiError(400, "INVALID_CREDENTIALS")
        if (!account.emailVerified) throw ApiError(400, "UNVERIFIED_EMAIL")
        return Reply(200, tokens(account, account.email))
    }

    private fun refresh(c: Call): Reply {
        val account = take(c.str("refresh_token"), "refresh")?.let { account(it.userId) }
            ?: throw ApiError(400, "INVALID_OR_EXPIRED_REFRESH_TOKEN")
        return Reply(200, tokens(account, null))
    }

    private fun changeEmail(c: Call): Reply {
        val account = user(c)
        val newEmail = c.str("new_email")
        if (!matches(c.str("password"), account.passwordHash)) throw ApiError(400, "INVALID_CREDENTIALS")
        if (newEmail.equals(account.email, ignoreCase = true)) throw ApiError(400, "EMAIL_NOT_CHANGED")
        if (!account.emailVerified) throw ApiError(400, "UNVERIFIED_EMAIL")
        if (accountByEmail(newEmail) != null) throw ApiError(409, "EMAIL_ALREADY_EXIST")
        mail(account, newEmail, "change-email", "Confirm your new email", newEmail)
        return Reply(200, JsonObject(emptyMap()))
    }

    private fun resetPassword(c: Call): Reply {
        val password = c.query["password"]
        if (password.isNullOrEmpty()) {
            val token = c.param("token").replace("\"", "")
            return Reply(200, html = "<form method=\"post\" action=\"/mail/reset\"><input type=\"hidden\" name=\"token\" value=\"$token\">" +
                "New password: <input type=\"password\" name=\"password\"> <button>Set</button></form>")
        }
        val (account) = redeem(c, "reset")
        account.passwordHash = hash(password)
        state.grants.values.removeIf { it.kind == "refresh" && it.userId == account.id }
        return Reply(200, html = "<p>The password of ${account.email} is changed.</p>")
    }

    private fun createLink(c: Call): Reply {
        val source = c.str("source_collection") to c.str("source_id")
        val target = c.str("target_collection") to c.str("target_id")
        val caller = user(c)
        if (source != ("User" to caller.id) && target != ("User" to caller.id)) throw ApiError(403, "FORBIDDEN")
        if (!exists(source) || !exists(target)) throw ApiError(404, "NOT_FOUND")
        // The target takes one link from each collection: a product has a single owner.
        if (state.links.any { it.other(target.first, target.second)?.first == source.first }) {
            throw ApiError(409, "LINK_ALREADY_EXISTS")
        }
        val link = LinkRecord(
            UUID.randomUUID().toString(), source.second, source.first, target.second, target.first, System.currentTimeMillis(),
        )
        state.links += link
        return Reply(201, buildJsonObject {
            put("id", link.id); put("source_collection", link.sourceCollection); put("source_id", link.sourceId)
            put("target_collection", link.targetCollection); put("target_id", link.targetId)
        })
    }

    private fun exists(entity: Pair<String, String>) = when (entity.first) {
        "User" -> account(entity.second) != null
        "Product" -> state.products.any { it.id == entity.second }
        else -> false
    }

    /** The entities linked to (collection, id), grouped by their collection. */
    private fun linksOf(collection: String, id: String): JsonObject = buildJsonObject {
        state.links.mapNotNull { link -> link.other(collection, id)?.let { it to link } }
            .groupBy { it.first.first }
            .forEach { (otherCollection, links) ->
                putJsonArray(otherCollection) {
                    links.forEach { (other, link) ->
                        add(buildJsonObject {
                            put("id", other.second); put("link_id", link.id)
                            put("created_at", link.createdAt); put("updated_at", link.createdAt)
                        })
                    }
                }
            }
    }

    private fun product(product: Product?): JsonObject = product?.let {
        buildJsonObject {
            put("id", it.id)
            putJsonObject("properties") {
                put("name", it.name); put("firmware_version", it.firmwareVersion)
                put("product_family_id", it.familyId); put("serial_number", it.serialNumber)
            }
            put("context", JsonNull)
        }
    } ?: throw ApiError(404, "NOT_FOUND")

    private fun profile(account: Account, contextId: String?): JsonObject = buildJsonObject {
        put("id", account.id)
        putJsonObject("properties") {
            put("email", account.email)
            PROFILE_KEYS.forEach { put(it, account.properties[it]) }
        }
        val data = contextId?.let { account.contexts[it] }
        put("context", if (data == null) JsonNull else buildJsonObject { put("id", contextId); put("data", data) })
    }

    private fun account(id: String) = state.accounts.find { it.id == id }
    private fun accountByEmail(email: String) = state.accounts.find { it.email.equals(email, ignoreCase = true) }

    /** The account whose valid id token the request carries; 401 otherwise. */
    private fun user(c: Call): Account {
        val parts = c.authorization?.removePrefix("Bearer ")?.split(".")
        if (parts?.size == 3 && MessageDigest.isEqual(sign("${parts[0]}.${parts[1]}").toByteArray(), parts[2].toByteArray())) {
            val claims = Json.parseToJsonElement(Base64.getUrlDecoder().decode(parts[1]).decodeToString()).jsonObject
            if (claims.getValue("exp").jsonPrimitive.long > now()) {
                account(claims.getValue("user_id").jsonPrimitive.content)?.let { return it }
            }
        }
        throw ApiError(401, "UNAUTHORIZED")
    }

    /** The signed-in account, which must be the container_id the request names. */
    private fun ownAccount(c: Call): Account =
        user(c).takeIf { it.id == c.param("container_id") } ?: throw ApiError(403, "FORBIDDEN")

    private fun tokens(account: Account, email: String?): JsonObject {
        val refreshToken = randomToken()
        state.grants[refreshToken] = Grant("refresh", account.id, now() + REFRESH_TOKEN_SECONDS)
        return buildJsonObject {
            put("id_token", idToken(account)); put("refresh_token", refreshToken)
            put("expires_in", ID_TOKEN_SECONDS)
            email?.let { put("email", it) }
        }
    }

    private fun idToken(account: Account): String {
        val header = b64url("""{"alg":"HS256","typ":"JWT"}""".toByteArray())
        val claims = buildJsonObject {
            put("user_id", account.id); put("public_id", account.publicId)
            putJsonArray("roles") { account.roles.forEach { add(JsonPrimitive(it)) } }
            put("email", account.email); put("email_verified", account.emailVerified)
            put("iat", now()); put("exp", now() + ID_TOKEN_SECONDS)
        }
        val payload = b64url(claims.toString().toByteArray())
        return "$header.$payload.${sign("$header.$payload")}"
    }

    private fun sign(data: String): String = b64url(
        Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(state.key.toByteArray(), "HmacSHA256")) }.doFinal(data.toByteArray())
    )

    /** Writes the mail a real service would send: a loopback link doing what the mail's link does. */
    private fun mail(account: Account, to: String, kind: String, subject: String, newEmail: String? = null) {
        val token = randomToken()
        state.grants[token] = Grant(kind, account.id, now() + MAIL_TOKEN_SECONDS, newEmail)
        val hint = if (kind == "reset") " (opens a form; or add &password=NEW)" else ""
        log("MAIL to $to: $subject: $base/mail/$kind?token=$token$hint")
    }

    /** Uses up a token of the kind; null when unknown, of another kind or expired. */
    private fun take(token: String, kind: String): Grant? =
        state.grants[token]?.takeIf { it.kind == kind }?.also { state.grants.remove(token) }?.takeIf { it.expires > now() }

    /** Uses up a mail token of the kind and gives its account; 400 when unknown or expired. */
    private fun redeem(c: Call, kind: String): Pair<Account, Grant> {
        val grant = take(c.param("token"), kind) ?: throw ApiError(400, "INVALID_OR_EXPIRED_TOKEN")
        return (account(grant.userId) ?: throw ApiError(404, "NOT_FOUND")) to grant
    }

    private fun hash(password: String, salt: ByteArray = ByteArray(16).also { SecureRandom().nextBytes(it) }): String {
        val spec = PBEKeySpec(password.toCharArray(), salt, 100_000, 256)
        val hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).encoded
        return b64url(salt) + ":" + b64url(hash)
    }

    private fun matches(password: String, stored: String): Boolean {
        val salt = Base64.getUrlDecoder().decode(stored.substringBefore(":"))
        return MessageDigest.isEqual(hash(password, salt).toByteArray(), stored.toByteArray())
    }
}

fun main(args: Array<String>) {
    val options = args.map { it.removePrefix("--").substringBefore("=") to it.substringAfter("=") }
    // An option not given as an argument is read from PHASE_BACKEND_<NAME>, values split at ';'.
    fun option(name: String) = options.filter { it.first == name }.map { it.second }
        .ifEmpty { System.getenv("PHASE_BACKEND_${name.uppercase()}")?.split(";").orEmpty() }
    val backend = BackendStandIn(option("state").lastOrNull()?.let(::File))
    option("product").forEach(backend::register)
    backend.start(option("port").lastOrNull()?.toInt() ?: 8787)
}
