/*
 * Runs a list of commands as administrator on macOS through the Security framework, loaded with
 * JNA. runAsAdministrator asks authorize for one authorization reference, so the user sees a
 * single prompt. It passes that reference to execute for each command in order, then frees it with
 * its rights destroyed. execute reads the privileged process's output pipe with libc fgets until
 * it ends. A cancelled prompt yields CANCELLED, and anything thrown along the way yields FAILED.
 */
package com.veltanix.manager.features.app_update

import com.veltanix.logger.Logger
import com.sun.jna.Memory
import com.sun.jna.Native
import com.sun.jna.Pointer
import com.sun.jna.StringArray
import com.sun.jna.ptr.PointerByReference
import java.io.ByteArrayOutputStream
import java.lang.ref.Reference

/**
 * Runs each of [commands] (program first, then its arguments) with administrator rights,
 * after a single system authorization prompt showing [prompt].
 */
internal fun runAsAdministrator(prompt: String, commands: List<List<String>>): AppUpdateAdminAnswer =
    try {
        val framework: SecurityFramework = Native.load("Security", SecurityFramework::class.java)
        // Null only when the user cancelled; any other failure throws and becomes FAILED.
        val authorization = authorize(framework, prompt)
        if (authorization == null) {
            AppUpdateAdminAnswer.CANCELLED
        } else {
            try {
                // Commands run one after another; the first failing command throws, the rest are
                // skipped, the finally still frees the rights, and the answer is FAILED.
                for (command in commands) {
                    execute(framework, authorization, command)
                }
            } finally {
                // 8: kAuthorizationFlagDestroyRights, drops the granted rights with the reference.
                framework.AuthorizationFree(authorization, 8)
            }
            // Reached only when every command returned status 0.
            AppUpdateAdminAnswer.GRANTED
        }
    } catch (exception: Throwable) {
        Logger.warn("App update: running as administrator failed: $exception")
        AppUpdateAdminAnswer.FAILED
    }

/**
 * Asks for the administrator right with [prompt]. Null when the user cancelled the prompt,
 * any other failure throws.
 */
private fun authorize(security: SecurityFramework, prompt: String): Pointer? {
    val admin = authorizationItem("system.privilege.admin")
    val dialogPrompt = authorizationItem("prompt", prompt.toByteArray(Charsets.UTF_8))
    val out = PointerByReference()
    // 19: interaction allowed (1) | extend rights (2) | preauthorize (16).
    val status = security.AuthorizationCreate(itemSet(admin), itemSet(dialogPrompt), 19, out)
    // Keeps the items and their native memory alive until the call has returned.
    Reference.reachabilityFence(admin)
    Reference.reachabilityFence(dialogPrompt)
    // -60006: errAuthorizationCanceled.
    if (status == -60006) return null
    check(status == 0) { "AuthorizationCreate returned $status" }
    // The caller owns this reference and must free it.
    return out.value
}

/**
 * Name and value are copied into native memory with a trailing zero byte; valueLength counts the
 * value bytes without it, and write() copies the fields into the struct's native memory behind
 * item.pointer.
 */
private fun authorizationItem(name: String, value: ByteArray? = null): AuthorizationItem {
    val item = AuthorizationItem()
    item.name = Memory(name.length.toLong() + 1).also { it.setString(0, name) }
    if (value != null) {
        item.value = Memory(value.size.toLong() + 1).also {
            it.write(0, value, 0, value.size)
            it.setByte(value.size.toLong(), 0)
        }
        item.valueLength = value.size.toLong()
    }
    item.write()
    return item
}

/**
 * The set points at one item struct, and count 1 tells the framework to read only that one.
 */
private fun itemSet(item: AuthorizationItem): AuthorizationItemSet {
    val set = AuthorizationItemSet()
    set.count = 1
    set.items = item.pointer
    return set
}

/** Runs [command] with the rights of [authorization], passing its output to [onLine] by line and returning all of it. */
private fun execute(security: SecurityFramework, authorization: Pointer, command: List<String>, onLine: (String) -> Unit = {}): String {
    val pipe = PointerByReference()
    // The program path goes separately from its arguments, which are everything after the first
    // element.
    val status = security.AuthorizationExecuteWithPrivileges(authorization, command.first(), 0, StringArray(command.drop(1).toTypedArray()), pipe)
    check(status == 0) { "AuthorizationExecuteWithPrivileges(${command.first()}) returned $status" }
    // With no pipe there is no output to read, so the result is empty.
    val file = pipe.value ?: return ""

    val stdio: StdIo = Native.load("c", StdIo::class.java)
    val chunk = ByteArray(1024)
    val output = StringBuilder()
    // Raw bytes are buffered until a line ends, so a multi-byte character split across chunks decodes intact.
    val line = ByteArrayOutputStream()
    fun flush() {
        val text = line.toString(Charsets.UTF_8)
        line.reset()
        output.append(text)
        onLine(text.trimEnd('\n', '\r'))
    }
    // fgets stops after a newline or after 1023 bytes and then writes a zero, which is how the
    // chunk's end is found; a 3000-byte line arrives in three reads and is flushed only when the
    // last read ends with the newline.
    while (stdio.fgets(chunk, chunk.size, file) != null) {
        val end = chunk.indexOf(0)
        val length = if (end >= 0) end else chunk.size
        line.write(chunk, 0, length)
        if (length > 0 && chunk[length - 1] == '\n'.code.toByte()) flush()
    }
    // Output whose last line has no newline is still reported.
    if (line.size() > 0) flush()
    stdio.fclose(file)
    return output.toString()
}
