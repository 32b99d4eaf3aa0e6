/*
 * Declares an abstract file-system interface over java.io.File: the operations that change files
 * may throw IOException, opening a stream may throw FileNotFoundException, and the existence and
 * length queries declare no checked exceptions.
 */
package app.storage

import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import stream.ReadStream
import stream.WriteStream

interface FileStore {

    @Throws(IOException::class)
    fun createDirectory(directory: File)

    @Throws(IOException::class)
    fun moveFile(source: File, destination: File)

    @Throws(IOException::class)
    fun deleteFile(file: File)

    fun exists(file: File): Boolean

    @Throws(FileNotFoundException::class)
    fun openOutputStream(file: File): WriteStream

    fun length(file: File): Long

    @Throws(FileNotFoundException::class)
    fun openInputStream(file: File): ReadStream

    @Throws(FileNotFoundException::class)
    fun openAppendStream(file: File): WriteStream

    /**
     * The companion object has no members, but it gives extensions a FileStore.Companion receiver.
     */
    companion object
}
