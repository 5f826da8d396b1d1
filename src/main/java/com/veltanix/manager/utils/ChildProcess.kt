/*
 * Builds the command line that starts this app again as a child process, and reads that child's
 * own arguments back. A packaged launcher, found from the current process's executable, is reused
 * with appArg ahead of the arguments; otherwise a new JVM from java.home runs mainClass with this
 * process's library path and classpath.
 */
package com.veltanix.manager.utils

import java.nio.file.Files
import java.nio.file.Path

fun childProcessCommand(appArg: String, mainClass: String, args: List<String>): List<String> {
    currentPackagedLauncher()?.let { parent ->
        packagedChildProcessCommand(parent.toString(), appArg, args)?.let { return it }
    }
    val java = Path.of(
        System.getProperty("java.home"),
        "bin",
        if (DesktopPlatform.current.isWindows()) "java.exe" else "java",
    ).toString()

    return javaChildProcessCommand(
        javaExecutable = java,
        libraryPath = System.getProperty("java.library.path"),
        classpath = System.getProperty("java.class.path"),
        mainClass = mainClass,
        args = args,
    )
}

/**
 * Returns the arguments following [appArg], or null when [appArg] is not among [args].
 */
fun childProcessArgs(args: Array<String>, appArg: String): Array<String>? {
    // Only the first occurrence counts: with args [a, --child, x, y] and appArg --child the result
    // is [x, y], and if appArg is last the result is empty.
    val flag = args.indexOf(appArg)
    if (flag < 0) return null
    return args.copyOfRange(flag + 1, args.size)
}

/**
 * Command that starts [launcher] again with [appArg] followed by [args].
 */
fun packagedChildProcessCommand(
    launcher: String,
    appArg: String,
    args: List<String>,
): List<String> = listOf(launcher, appArg) + args

/**
 * Command that starts [mainClass] on a new JVM with the given library path and classpath.
 */
fun javaChildProcessCommand(
    javaExecutable: String,
    libraryPath: String,
    classpath: String,
    mainClass: String,
    args: List<String>,
): List<String> =
    listOf(
        javaExecutable,
        "--enable-native-access=ALL-UNNAMED",
        "-Djava.library.path=$libraryPath",
        "-cp",
        classpath,
        mainClass,
    ) + args

/**
 * The executable this process was started with, or null when it is unknown, not an
 * executable file, or the java launcher itself.
 */
private fun currentPackagedLauncher(): Path? {
    // Exceptions from reading the command or turning it into a path become null, so callers fall
    // back to the JVM command.
    val command = runCatching { ProcessHandle.current().info().command().orElse(null)?.let(Path::of) }
        .getOrNull()
        ?.toAbsolutePath()
        ?.normalize()
        ?: return null

    return command.takeIf {
        // Excluding java and java.exe means a program run directly on a JVM takes the java branch
        // instead of relaunching the bare JVM.
        Files.isRegularFile(it) && Files.isExecutable(it) && !it.isJavaLauncher()
    }
}

private fun Path.isJavaLauncher(): Boolean {
    val fileName = fileName?.toString()
    return fileName == "java" || fileName == "java.exe"
}
