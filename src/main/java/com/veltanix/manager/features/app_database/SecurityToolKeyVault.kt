/*
 * Keeps a database key as a hex-encoded generic password in the macOS Keychain. Reads call
 * find-generic-password directly and writes go through an interactive `security -i` session. Both
 * go through runTool, which returns the exit code and stdout.
 */
package com.veltanix.manager.features.app_database

import java.util.HexFormat
import java.util.concurrent.TimeUnit

/**
 * Stores the key in the macOS Keychain through `/usr/bin/security`, the CLI that ships with
 * the OS. The tool is invoked by its absolute path so that a `PATH` hijack cannot swap it for
 * a malicious binary.
 *
 * Its two leak surfaces are handled deliberately:
 * - the key is fed over **stdin** (`security -i`), so it never appears in `argv` and therefore
 *   never shows up in `ps`;
 * - it still reflects into the **heap**, where the GC decides when it dies. Treat these bytes
 *   as short-lived: never log them, never put them in an exception message.
 */
class SecurityToolKeyVault(
    private val service: String,
    private val account: String,
) : DatabaseKeyVault {

    override fun read(): ByteArray? {
        val (code, output) = runTool(
            listOf("/usr/bin/security", "find-generic-password", "-s", service, "-a", account, "-w"),
        )
        // Exit 0 parses the printed hex, exit 44 returns null instead of throwing, and any other
        // code throws with only the code in the message.
        return when (code) {
            // trim drops the trailing newline after the printed password; parseHex would otherwise
            // throw on it, as it does on odd length.
            0 -> HexFormat.of().parseHex(output.trim())
            44 -> null
            else -> error("security find-generic-password exited with $code")
        }
    }

    override fun write(key: ByteArray) {
        // Service and account are quoted so that spaces in them stay within one argument.
        val stdin = buildString {
            append("add-generic-password -U -s \"").append(service).append("\" -a \"").append(account).append('"')
            // HexFormat.of() writes lowercase, so bytes 0x0A 0xFF go out as 0aff, which read
            // parses back into the same two bytes.
            append(" -l \"Phase Manager database key\" -w ").append(HexFormat.of().formatHex(key))
            append('\n')
        }
        val (code, _) = runTool(listOf("/usr/bin/security", "-i"), stdin)
        if (code != 0) error("security add-generic-password exited with $code")
    }

    private fun runTool(command: List<String>, stdin: String? = null): Pair<Int, String> {
        val process = ProcessBuilder(command)
            .redirectError(ProcessBuilder.Redirect.DISCARD)
            .start()
        // use closes stdin even when nothing is sent, so the tool sees end of input.
        process.outputStream.use { out -> stdin?.let { out.write(it.toByteArray(Charsets.UTF_8)) } }
        // On timeout the process is killed and an IllegalStateException is thrown, so callers
        // never wait past five seconds.
        if (!process.waitFor(5, TimeUnit.SECONDS)) {
            process.destroyForcibly()
            error("security did not answer within 5 s")
        }
        return process.exitValue() to process.inputStream.bufferedReader().readText()
    }

    private companion object
}
