/*
 * Rebuilds a new release bundle from an installed one plus a zstd-compressed delta zip, then
 * checks the result. readIndex decodes and validates the delta's index.json. baseProblem confirms
 * that the installed files the delta depends on still hash as expected. apply then seeds the
 * staged tree from the installed bundle, writes each patched or whole file through a hashed
 * temporary, and creates directories and links. It finishes by setting POSIX modes, deleting
 * anything unlisted and verifying every entry. apply relies on an index from readIndex, because
 * the path and link-target checks live only there.
 */
package com.veltanix.manager.features.app_update

import com.github.luben.zstd.ZstdInputStreamNoFinalizer
import java.io.IOException
import java.nio.file.Files
import java.nio.file.LinkOption
import java.nio.file.Path
import java.nio.file.Paths
import java.nio.file.StandardCopyOption
import java.nio.file.attribute.PosixFilePermission
import java.security.MessageDigest
import java.util.zip.ZipFile
import kotlin.io.path.ExperimentalPathApi
import kotlin.io.path.createDirectories
import kotlin.io.path.deleteIfExists
import kotlin.io.path.deleteRecursively
import kotlin.io.path.exists
import kotlin.io.path.isDirectory
import kotlin.io.path.isSymbolicLink
import kotlin.io.path.readBytes
import kotlin.io.path.readSymbolicLink
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

/**
 * Rebuilds a release bundle in a staged directory from the installed one plus a delta.
 *
 * Every file it writes is hashed, and the result is re-checked once assembled.
 */
@OptIn(ExperimentalPathApi::class)
class DeltaApplier(
    private val platform: String,
    private val layout: DeltaLayout,
    private val copyCommands: (Path, Path) -> List<List<String>> = ::bundleCopyCommands,
) {
    /**
     * ignoreUnknownKeys lets an index with fields DeltaIndex doesn't declare still decode instead
     * of failing.
     */
    private val json = Json { ignoreUnknownKeys = true }

    /** Reads the index from a delta zip, without applying it yet. */
    fun readIndex(delta: Path, from: String, to: String): DeltaIndex {
        // The zip is closed before validation starts, and a missing index.json stops the load
        // before any decoding.
        val index = ZipFile(delta.toFile()).use { zip ->
            val entry = zip.getEntry("index.json")
                ?: deltaError("The delta holds no index")
            json.decodeFromString<DeltaIndex>(zip.getInputStream(entry).readBytes().decodeToString())
        }

        // Only schema 1 is accepted, and the index must target this applier's platform.
        if (index.schema != 1) deltaError("Delta index schema ${index.schema}")
        if (index.platform != platform) deltaError("Delta for ${index.platform}")
        // Versions are compared after parsing, so two spellings of one release pass, while a
        // string that fails to parse never matches.
        if (
            !sameVersion(index.from, from) ||
            !sameVersion(index.to, to)
        ) {
            deltaError("Delta ${index.from} to ${index.to}")
        }

        (index.directories + index.links.map { it.path } + index.files.map { it.path })
            .forEach(::requireSafe)
        // Patch bases are checked as well, since writeFile and baseProblem resolve them against
        // the installed bundle.
        index.files.mapNotNull { it.source.base }.forEach(::requireSafe)
        // Link targets get their own check because they may contain .. segments as long as they
        // stay within the bundle.
        index.links.forEach { requireInside(it.path, it.target) }
        return index
    }

    /** True when both strings parse to the same release version. */
    private fun sameVersion(left: String, right: String): Boolean =
        AppReleaseVersion.parse(left)?.let { it == AppReleaseVersion.parse(right) } ?: false

    /** Describes the first installed file the delta relies on that is missing or differs, or null. */
    fun baseProblem(index: DeltaIndex, installed: Path): String? {
        for (file in index.files) {
            // A patch needs its base to hash to baseSha256, and a "same" file must already equal
            // the release hash at its own path; "whole" and any other kind are skipped.
            val (base, hash) = when (file.source.kind) {
                "patch" -> file.source.base to file.source.baseSha256
                "same" -> file.path to file.sha256
                else -> continue
            }

            // requireNotNull throws IllegalArgumentException, not the delta error, when a patch
            // has no base.
            val checked = requireNotNull(base)
            val path = installed.resolve(checked)
            val problem = when {
                // NOFOLLOW_LINKS makes a symbolic link at the path count as missing instead of
                // hashing what it points to.
                !Files.isRegularFile(path, LinkOption.NOFOLLOW_LINKS) -> "$checked is missing"
                sha256Hex(path) != hash -> "$checked differs from the release it was patched against"
                else -> null
            }
            // The scan stops at the first problem, so only one is reported.
            if (problem != null) return problem
        }
        return null
    }

    /**
     * Steps run in an order each relies on: bases are rechecked before anything is written, delta
     * files replace copied content, links and modes follow the files, and extras are removed
     * before verify counts entries. Any failure throws with staged left partly built.
     */
    fun apply(delta: Path, index: DeltaIndex, installed: Path, staged: Path) {
        baseProblem(index, installed)?.let(::deltaError)

        // Everything not carried by the delta is copied from the installed bundle.
        when (layout) {
            DeltaLayout.MAC -> {
                clone(installed, staged)
                removeQuarantine(staged)
            }
            // Only the top-level entries the index names are copied for this layout.
            DeltaLayout.WINDOWS -> copyImageEntries(index, installed, staged)
        }

        // "same" files are skipped because the copy already holds them and baseProblem proved
        // their hash.
        ZipFile(delta.toFile()).use { zip ->
            index.files
                .filterNot { it.source.kind == "same" }
                .forEach { writeFile(zip, it, installed, staged) }
        }

        // This creates listed directories that no file write produced, and leaves existing ones as
        // they are.
        index.directories.forEach { staged.resolve(it).createDirectories() }

        // A link already in the staged tree could redirect the next path, so its parents
        // are checked before each link is written.
        for (link in index.links) {
            val path = staged.resolve(link.path)
            requireNoLinkedParent(staged, link.path)
            val current = if (path.isSymbolicLink()) path.readSymbolicLink().toString() else null
            // A link that already has the right target is kept. Anything else at that path,
            // including a copied file or directory, is removed first, because createSymbolicLink
            // fails when the path exists.
            if (current != link.target) {
                if (path.exists(LinkOption.NOFOLLOW_LINKS)) path.deleteRecursively()
                Files.createSymbolicLink(path, Paths.get(link.target))
            }
        }

        // Layouts with POSIX modes take each file's mode from the delta.
        if (layout.hasPosixModes) {
            for (file in index.files) {
                // file.mode goes through permissionsOf, so it uses the nine-bit layout that modeOf
                // produces.
                Files.setPosixFilePermissions(staged.resolve(file.path), permissionsOf(file.mode))
            }
        }

        // removeExtras must come first, or verify's entry count would include copied entries the
        // new release dropped.
        removeExtras(index, staged)
        verify(index, staged)
    }

    /**
     * Streams one zstd entry into a .part sibling of its target while hashing it, and moves it
     * over the target only when the hash matches. For a patch, the whole installed base is loaded
     * as the decoder's dictionary.
     */
    private fun writeFile(zip: ZipFile, file: DeltaFile, installed: Path, staged: Path) {
        requireNoLinkedParent(staged, file.path)
        val entryName = file.source.entry ?: deltaError("${file.path} has no entry")
        val entry = zip.getEntry(entryName) ?: deltaError("Entry $entryName is missing")
        val target = staged.resolve(file.path)
        // A new file's parents may not exist yet in the staged tree.
        target.parent.createDirectories()

        val partial = target.resolveSibling("${target.fileName}.part")
        val hasher = MessageDigest.getInstance("SHA-256")
        ZstdInputStreamNoFinalizer(zip.getInputStream(entry).buffered()).use { decoder ->
            // Accept long-distance windows up to 2^31 bytes.
            decoder.setLongMax(31)
            when (val source = file.source.kind) {
                "patch" -> decoder.setDict(installed.resolve(requireNotNull(file.source.base)).readBytes())
                "whole" -> {}
                else -> deltaError("${file.path}: source $source")
            }

            // The loop ends when read returns -1, and each chunk is hashed exactly as written, so
            // the digest covers the file's full content.
            Files.newOutputStream(partial).use { output ->
                val chunk = ByteArray(65536)
                while (true) {
                    val read = decoder.read(chunk)
                    if (read < 0) break
                    hasher.update(chunk, 0, read)
                    output.write(chunk, 0, read)
                }
            }
        }

        // On a mismatch the .part file is deleted, leaving any copied target untouched.
        if (hasher.digest().toHex() != file.sha256) {
            partial.deleteIfExists()
            deltaError("${file.path} does not match the release after patching")
        }

        // Since the .part file is a sibling, the atomic move leaves the target either as it was or
        // as the complete new file.
        Files.move(
            partial,
            target,
            StandardCopyOption.REPLACE_EXISTING,
            StandardCopyOption.ATOMIC_MOVE,
        )
    }

    /** Deletes staged entries the index doesn't name, deepest first. */
    private fun removeExtras(index: DeltaIndex, staged: Path) {
        val expected = (
            index.directories +
                index.links.map { it.path } +
                index.files.map { it.path }
            ).toSet()

        // Paths are rebuilt with '/' so they compare with the index's own separator on every
        // platform.
        val existing = Files.walk(staged).use { walk ->
            walk.filter { it != staged }
                .map { staged.relativize(it).joinToString("/") }
                .toList()
        }
        // An entry survives if it is listed or is an ancestor of a listed path; with only
        // a/b/c.txt listed, a and a/b stay. Sorting by length deletes children before parents, and
        // the exists check skips entries already gone with a removed directory.
        existing
            .filter { path -> path !in expected && expected.none { it.startsWith("$path/") } }
            .sortedByDescending { it.length }
            .forEach { staged.resolve(it).let { victim ->
                if (victim.exists(LinkOption.NOFOLLOW_LINKS)) victim.deleteRecursively()
            } }
    }

    private fun verify(index: DeltaIndex, staged: Path) {
        for (file in index.files) {
            val path = staged.resolve(file.path)
            // Without POSIX modes the expected mode is reused, which makes the mode comparison
            // always pass.
            val mode = if (layout.hasPosixModes) modeOf(
                Files.getPosixFilePermissions(
                    path,
                    LinkOption.NOFOLLOW_LINKS,
                ),
            ) else file.mode
            // A symbolic link in a file's place fails even when its target's content hashes
            // correctly.
            if (
                path.isSymbolicLink() ||
                sha256Hex(path) != file.sha256 ||
                mode != file.mode
            ) {
                deltaError("${file.path} does not match the release")
            }
        }

        for (link in index.links) {
            val path = staged.resolve(link.path)
            if (!path.isSymbolicLink() || path.readSymbolicLink()
                    .toString() != link.target
            ) {
                deltaError("${link.path} is not the release's link")
            }
        }

        // Every staged entry must be a listed directory, link or file, so the index has to name
        // every directory, including parents of files.
        val count = Files.walk(staged).use { walk -> walk.filter { it != staged }.count() }
        val expected = index.directories.size + index.links.size + index.files.size
        if (count != expected.toLong()) {
            deltaError("The rebuilt bundle has $count entries, not $expected")
        }
    }

    /** Runs each copy command in turn until one succeeds, discarding a partial copy before retrying. */
    private fun clone(installed: Path, staged: Path) {
        staged.parent.createDirectories()
        val failures = mutableListOf<String>()
        for (command in copyCommands(installed, staged)) {
            // Before each retry, whatever the failed command left at staged is deleted.
            if (failures.isNotEmpty()) staged.deleteRecursively()
            val process = ProcessBuilder(command).redirectErrorStream(true).start()
            // Output is read fully before waitFor, so a full pipe can't block the child process.
            val output = process.inputStream.bufferedReader().readText()
            val status = process.waitFor()
            if (status == 0) return
            failures += "${command.first()}: ${output.trim()}"
        }
        // This is reached when every command fails, or when there are no commands.
        deltaError("Could not copy the installed app: ${failures.joinToString("; ")}")
    }

    /**
     * Copies only the installed top-level entries that the index names, instead of the whole
     * bundle.
     */
    private fun copyImageEntries(index: DeltaIndex, installed: Path, staged: Path) {
        Files.createDirectories(staged)
        // Roots come from the first segment of every index path; a/b/c.txt and a/d both give a.
        val roots = (
            index.directories +
                index.links.map { it.path } +
                index.files.map { it.path }
            )
            .map { it.substringBefore('/') }
            .toSet()

        for (root in roots) {
            // Roots missing from the install are skipped. Files.walk visits a directory before its
            // contents, so parents exist before files are copied into them.
            installed.resolve(root).takeIf { it.exists(LinkOption.NOFOLLOW_LINKS) }
                ?.let { top ->
                    Files.walk(top).use { walk ->
                        walk.forEach { source ->
                            val target = staged.resolve(installed.relativize(source).joinToString("/"))
                            if (source.isDirectory(LinkOption.NOFOLLOW_LINKS)) {
                                Files.createDirectories(target)
                            } else {
                                Files.copy(source, target, StandardCopyOption.REPLACE_EXISTING)
                            }
                        }
                    }
                }
        }
    }

    /** Drops the quarantine attribute from the staged copy; the command's outcome is ignored. */
    @Throws(IOException::class, InterruptedException::class)
    private fun removeQuarantine(staged: Path) {
        ProcessBuilder("/usr/bin/xattr", "-dr", "com.apple.quarantine", staged.toString())
            .redirectOutput(ProcessBuilder.Redirect.DISCARD)
            .redirectError(ProcessBuilder.Redirect.DISCARD)
            .start()
            .waitFor()
    }

    /** A relative path the applier will create, rejecting anything that could leave the bundle. */
    private fun requireSafe(relative: String) {
        // Rejects empty paths, backslashes, NUL, colons, a leading slash, and any empty, . or ..
        // segment; a/b passes, while a//b, ./a and a/../b fail.
        val safe = relative.isNotEmpty() &&
            '\\' !in relative &&
            '\u0000' !in relative &&
            ':' !in relative &&
            !relative.startsWith("/") &&
            relative.split('/').none { it.isEmpty() || it == "." || it == ".." }
        if (!safe) deltaError("Unsafe path in the delta: $relative")
    }

    /** Rejects a link whose target is absolute or resolves outside the bundle. */
    private fun requireInside(linkPath: String, target: String) {
        // /bundle is only a root for normalizing. A link at a/l with target ../x resolves to
        // /bundle/x and passes, while ../../x gives /x and fails.
        val anchor = Paths.get("/bundle")
        val resolved = anchor.resolve(linkPath).parent.resolve(target).normalize()
        if (target.startsWith("/") || !resolved.startsWith(anchor)) {
            deltaError("Link $linkPath points outside the bundle")
        }
    }

    /** Rejects a path whose parent directories in the staged tree include a link. */
    private fun requireNoLinkedParent(staged: Path, relative: String) {
        var cursor = staged
        // Only parent components are tested, because the last one may be an existing link that is
        // about to be replaced.
        for (component in relative.split('/').dropLast(1)) {
            cursor = cursor.resolve(component)
            if (cursor.isSymbolicLink()) deltaError("$relative is under a link")
        }
    }

    companion object {
        /**
         * Bits follow the enum order of read, write and execute for owner, then group, then
         * others. The first entry maps to 256, octal 400, so owner rwx with group and others r-x
         * gives 493, octal 755.
         */
        fun modeOf(permissions: Set<PosixFilePermission>): Int = PosixFilePermission.entries
            .foldIndexed(0) { index, mode, permission ->
                if (permission in permissions) mode or (1 shl (PosixFilePermission.entries.size - 1 - index)) else mode
            }

        /**
         * This inverts modeOf and ignores bits above the lowest nine; 493 yields the seven
         * permissions of rwxr-xr-x.
         */
        fun permissionsOf(mode: Int): Set<PosixFilePermission> = PosixFilePermission.entries
            .filterIndexed { index, _ -> mode and (1 shl (PosixFilePermission.entries.size - 1 - index)) != 0 }
            .toSet()
    }
}
