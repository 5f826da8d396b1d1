/*
 * Ensures only one process of the app runs by holding an exclusive file lock in a shared folder;
 * later launches forward their URI and file paths to the lock holder over a loopback TCP
 * connection. acquire drives the flow: tryLock stores the channel and lock in the object's fields,
 * becomeRunningInstance starts the listener and publishes its port in a file, and
 * handOverToRunningInstance reads that port to connect. Requests from other processes and this
 * process's own launch arguments all go into one buffered channel, exposed as restoreRequests. A
 * shutdown hook closes the listener, releases the lock and deletes the port file.
 */
package com.veltanix.manager.utils

import com.veltanix.logger.Logger

import java.io.File
import java.io.RandomAccessFile
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.nio.channels.FileChannel
import java.nio.channels.FileLock
import java.nio.channels.OverlappingFileLockException
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardCopyOption

import kotlin.concurrent.thread
import kotlin.text.Charsets

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

/**
 * Guarantees a single running instance.
 *
 * The first launch takes a lock on `com_veltanix_manager.lock` in the IPC folder
 * and starts a loopback listener; the port is published in
 * `com_veltanix_manager.port`. A later launch tries the same lock, fails, and
 * hands its launch arguments off to the running instance over the loopback.
 */
object SingleInstanceManager {

    /**
     * Kept open for the whole process lifetime, because closing a FileChannel drops every lock
     * taken through it.
     */
    private var fileChannel: FileChannel? = null
    private var fileLock: FileLock? = null
    private var serverSocket: ServerSocket? = null

    /**
     * Buffered, so sends from the listener thread and from acquire succeed before anyone collects;
     * receiveAsFlow hands each request to one collector only.
     */
    private val requests = Channel<RestoreRequest>(Channel.BUFFERED)

    /** Launch handoffs from other instances, delivered to the running one. */
    val restoreRequests: Flow<RestoreRequest> = requests.receiveAsFlow()

    /** Sends a restore request to [restoreRequests]. */
    fun publishRestoreRequest(request: RestoreRequest = RestoreRequest()) {
        requests.trySend(request)
    }

    /**
     * Makes this process the single running instance.
     *
     * @return `true` when this process has to start up, `false` when the launch
     *   arguments were handed off to a running instance and this process must exit.
     */
    fun acquire(uri: String?, files: List<File>?): Boolean {
        // A second call in the same process returns at once, without locking again or starting a
        // second listener.
        if (fileLock != null) return true
        // If the folder cannot be resolved, startup goes on with no lock and no listener.
        val ipcFolder = ipcFolder().getOrElse { e ->
            Logger.error("Could not open the single instance folder, starting unguarded", e)
            return true
        }

        // A failed lock means another process holds it or the lock file could not be opened; in
        // both cases a handoff is tried first.
        if (!tryLock(ipcFolder)) {
            if (handOverToRunningInstance(ipcFolder, uri, files)) return false
            // The holder did not answer: try to take the lock over.
            Logger.warn("The running instance did not answer, taking over the single instance lock")
            // The second attempt succeeds if the holder exited after the first try; if it fails
            // again, this process exits without starting.
            if (!tryLock(ipcFolder)) {
                Logger.warn("Another instance holds the lock but does not answer, stopping")
                return false
            }
        }
        becomeRunningInstance(ipcFolder, uri, files)
        return true
    }

    /** A system property can point the manager at another folder. */
    private fun ipcFolder(): Result<Path> = runCatching {
        // The folder named by the property is created when missing; any exception from either
        // branch ends up in the Result.
        System.getProperty("phase.singleInstance.folder")?.let { folder ->
            Path.of(folder).also { Files.createDirectories(it) }
        } ?: FileLocations.ipcFolder()
    }

    private fun tryLock(ipcFolder: Path): Boolean {
        val lockFile = ipcFolder.resolve(LOCK_FILENAME).toFile()
        // Mode "rw" creates the lock file if it is absent; ownership rests on the channel's lock,
        // not on the file's contents.
        val channel = runCatching { RandomAccessFile(lockFile, "rw").channel }.getOrElse { e ->
            Logger.error("Could not open the single instance lock file", e)
            return false
        }
        return try {
            // tryLock does not block: it returns null when another process holds the lock.
            val lock = channel.tryLock()
            if (lock == null) {
                channel.closeQuietly()
                false
            } else {
                fileChannel = channel
                fileLock = lock
                true
            }
        } catch (overlap: OverlappingFileLockException) {
            // Already held by this very JVM.
            Logger.debug("The lock is already held by this process (${overlap.message})")
            channel.closeQuietly()
            // Returns true without setting fileLock, so acquire goes on to become the running
            // instance.
            true
        } catch (e: Exception) {
            Logger.error("Could not acquire the single instance lock", e)
            channel.closeQuietly()
            false
        }
    }

    private fun becomeRunningInstance(ipcFolder: Path, uri: String?, files: List<File>?) {
        startListener(ipcFolder)
        // On normal JVM exit the hook releases the lock and deletes the port file.
        Runtime.getRuntime().addShutdownHook(Thread { release(ipcFolder) })
        val launchFiles = files.orEmpty()
        // Own launch arguments are queued like a handoff, so one collector handles both; a bare
        // launch queues nothing.
        if (uri != null || launchFiles.isNotEmpty()) {
            requests.trySend(RestoreRequest(uri = uri, files = launchFiles))
        }
    }

    private fun startListener(ipcFolder: Path) {
        val socket = runCatching {
            // Port 0 lets the OS choose a free port, binding to loopback keeps the listener off
            // other interfaces, and 8 is the backlog of pending connections.
            ServerSocket(0, 8, InetAddress.getLoopbackAddress())
        }.getOrElse { e ->
            // Without a listener nothing can hand arguments off, but this process
            // still starts normally, so its own launch arguments are not lost.
            Logger.error("Could not listen for other instances, launch arguments will be ignored", e)
            return
        }
        serverSocket = socket
        // If the port is not written the listener still runs, but no other instance can reach it,
        // since the port is found only through this file.
        runCatching { writePort(ipcFolder, socket.localPort) }
            .onFailure { e -> Logger.error("Could not publish the single instance port", e) }

        // A daemon thread does not keep the JVM alive; the loop ends when release closes the
        // socket and accept throws.
        thread(name = "phase-single-instance", isDaemon = true) {
            while (!socket.isClosed) {
                try {
                    // Connections are served one at a time, and use closes each one after its
                    // request is queued.
                    socket.accept().use { readRequest(it) }
                } catch (e: Exception) {
                    if (socket.isClosed) break
                    Logger.error("Could not read a request from another instance", e)
                }
            }
        }
    }

    private fun readRequest(socket: Socket) {
        // Bounds how long one stalled sender can hold up this single listener thread.
        socket.soTimeout = IO_TIMEOUT_MS
        // Reads until end of stream, which the sender signals with shutdownOutput; each line is a
        // URI or an absolute file path.
        val lines = socket.getInputStream().bufferedReader(Charsets.UTF_8)
            .lineSequence()
            .toList()
        socket.getOutputStream().apply {
            // The sender only counts the handoff as done when it reads this exact line.
            write("OK\n".toByteArray(Charsets.UTF_8))
            flush()
        }
        // launchRequest splits the lines again, so the first link-shaped line becomes the URI
        // whatever its position.
        requests.trySend(launchRequest(lines))
    }

    /** @return `true` when a running instance acknowledged the handoff. */
    private fun handOverToRunningInstance(ipcFolder: Path, uri: String?, files: List<File>?): Boolean {
        // A missing port file or unparsable contents counts as no answer.
        val port = readPort(ipcFolder) ?: return false
        return runCatching {
            Socket().use { socket ->
                socket.connect(InetSocketAddress(InetAddress.getLoopbackAddress(), port), CONNECT_TIMEOUT_MS)
                socket.soTimeout = IO_TIMEOUT_MS
                socket.getOutputStream().bufferedWriter(Charsets.UTF_8).apply {
                    uri?.let { append(it).append('\n') }
                    files?.forEach { append(it.absolutePath).append('\n') }
                    flush()
                }
                // Half-closing ends the request so the listener's read returns, while the input
                // side stays open for the acknowledgement.
                socket.shutdownOutput()
                // Any other reply returns false; a refused connection or a timeout throws and also
                // ends as false through getOrElse.
                socket.getInputStream().bufferedReader(Charsets.UTF_8).readLine() == "OK"
            }
        }.getOrElse { e ->
            Logger.warn("Could not reach the running instance: ${e.message}")
            false
        }
    }

    private fun writePort(ipcFolder: Path, port: Int) {
        val portFile = ipcFolder.resolve(PORT_FILENAME)
        // The temp file sits in the same folder, so the move is a rename on one file system, which
        // ATOMIC_MOVE needs.
        val temp = Files.createTempFile(ipcFolder, PORT_FILENAME, ".tmp")
        Files.writeString(temp, port.toString())
        // A second instance reads the port while we may still be rewriting it.
        Files.move(temp, portFile, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE)
    }

    /**
     * A file holding "51234\n" gives 51234; empty or non-numeric text gives null.
     */
    private fun readPort(ipcFolder: Path): Int? =
        runCatching { Files.readString(ipcFolder.resolve(PORT_FILENAME)).trim().toIntOrNull() }.getOrNull()

    private fun release(ipcFolder: Path) {
        runCatching { serverSocket?.close() }
        serverSocket = null
        // The lock is released before its channel is closed; the lock file itself is left in
        // place.
        runCatching { fileLock?.release() }
        fileChannel.closeQuietly()
        fileLock = null
        fileChannel = null
        // Removing the port file keeps later launches from connecting to a listener that no longer
        // exists.
        runCatching { Files.deleteIfExists(ipcFolder.resolve(PORT_FILENAME)) }
    }

    private fun FileChannel?.closeQuietly() {
        runCatching { this?.close() }
    }

    private const val LOCK_FILENAME = "com_veltanix_manager.lock"
    private const val PORT_FILENAME = "com_veltanix_manager.port"
    private const val CONNECT_TIMEOUT_MS = 1000
    private const val IO_TIMEOUT_MS = 2000
}
