package coil3.network.ktor2.internal

import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.copyTo
import io.ktor.utils.io.jvm.javaio.copyTo
import java.io.RandomAccessFile
import kotlin.io.use
import okio.BufferedSink
import okio.FileSystem
import okio.Path

/**
 * Copies the channel into the sink; the caller owns the sink and closes or flushes it.
 */
internal suspend fun ByteReadChannel.writeTo(sink: BufferedSink) {
    copyTo(sink.outputStream())
}

internal suspend fun ByteReadChannel.writeTo(fileSystem: FileSystem, path: Path) {
    // This is an identity check, so only the shared system instance takes the file-channel path.
    if (fileSystem !== FileSystem.SYSTEM) {
        fileSystem.write(path) { copyTo(outputStream()) }
    } else {
        // The system file system is backed by real files, so write through a FileChannel.
        RandomAccessFile(path.toFile(), "rw").use { copyTo(it.channel) }
    }
}
