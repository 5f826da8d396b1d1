/*
 * Supports the macOS update install with a shell script that outlives the app and a reader for the
 * failure record an install leaves behind. The script polls every 0.2 seconds. After 1500 polls,
 * about 300 seconds, it force-kills the app only if the marker exists. It relaunches the bundle
 * only when the marker is present.
 */
package com.veltanix.manager.features.app_update

import java.nio.file.Files
import java.nio.file.Path

/**
 * Shell script taking the app's pid, the bundle, the staging folder and a marker file. It waits for the
 * process to exit and, when the marker exists, removes the staging folder and reopens the bundle.
 */
internal const val WAITER_SCRIPT =
    "pid=\"\$1\"; app=\"\$2\"; staging=\"\$3\"; marker=\"\$4\"\n" +
        "waited=0\n" +
        "while kill -0 \"\$pid\" 2>/dev/null; do\n" +
        "    if [ \"\$waited\" -ge 1500 ]; then\n" +
        "        [ -f \"\$marker\" ] || { echo \"\$(date) app still running, no install\"; exit 0; }\n" +
        "        kill -9 \"\$pid\" 2>/dev/null\n" +
        "        sleep 1\n" +
        "        break\n" +
        "    fi\n" +
        "    waited=\$((waited + 1))\n" +
        "    sleep 0.2\n" +
        "done\n" +
        "[ -f \"\$marker\" ] || { echo \"\$(date) no marker, not relaunching\"; exit 0; }\n" +
        "rm -rf \"\$staging\"\n" +
        "touch \"\$app\"\n" +
        "echo \"\$(date) relaunching \$app\"\n" +
        "exec /usr/bin/open \"\$app\""

/**
 * Reads and deletes the failure [record]: its first line is the version, the rest the failure.
 * Returns the failure when it belongs to [version] and is not blank, otherwise null, also on any error.
 */
internal fun takeInstallFailure(record: Path, version: String): String? = runCatching {
    if (!Files.isRegularFile(record)) return null
    // Limit 2 keeps any newlines inside the failure text; a file with no newline gives one
    // element, so the result is null.
    val lines = Files.readString(record).split('\n', limit = 2)
    // Deleted before the version check, so a record for another version is discarded as well.
    Files.deleteIfExists(record)
    lines.getOrNull(1)?.takeIf { lines.first() == version && it.isNotBlank() }
}.getOrNull()
