/*
 * Thin wrappers over java.io.File and Kotlin's file extensions for renaming, deleting, reading,
 * writing and copying, plus lazy access to the app's private preferences. The calls share no state
 * and need no particular order.
 */
package com.braviria.internal

import android.content.Context
import android.content.SharedPreferences
import java.io.File
import java.io.IOException

/**
 * Every helper here catches its own exceptions and reports them to ErrorReporter.CORE. It then returns
 * a neutral value (false or an empty array) instead of throwing.
 */
internal object FileUtils {

  /**
   * Returns renameTo's own result, so a rename that fails without throwing also gives false.
   */
  fun renameFile(source: File, dest: File) = try {
    source.renameTo(dest)
  } catch (e: Exception) {
    ErrorReporter.CORE.error(e) { renameFileErrorMessage(source, dest) }
    false
  }

  fun deleteFile(file: File) = try {
    file.delete()
  } catch (e: Exception) {
    ErrorReporter.CORE.error(e) { deleteFileErrorMessage() }
    false
  }

  fun readFileBytes(file: File) = try {
    file.readBytes()
  } catch (e: Exception) {
    ErrorReporter.CORE.error(e) { writeFileErrorMessage() }
    byteArrayOf()
  }

  /**
   * Any existing content is overwritten, and use closes the stream even when write throws.
   */
  fun writeBytesToFile(file: File, data: ByteArray) = try {
    file.outputStream().use { out -> out.write(data) }
    true
  } catch (e: Exception) {
    ErrorReporter.CORE.error(e) { writeBytesErrorMessage() }
    false
  }

  private fun renameFileErrorMessage(source: File, dest: File) =
    "Couldn't rename file $source to $dest"

  private fun deleteFileErrorMessage() = "Couldn't delete file"

  private inline fun writeBytesErrorMessage() = "Couldn't write file as bytes"

  private inline fun copyDirectoryErrorMessage() = "Couldn't copy directory"

  fun deleteDirectory(dir: File) = try {
    // A path that does not exist returns false with no delete attempt.
    if (dir.exists() || dir.isDirectory) {
      dir.deleteRecursively()
    } else {
      false
    }
  } catch (e: Exception) {
    ErrorReporter.CORE.error(e) { deleteDirectoryErrorMessage() }
    false
  }

  fun copyDirectory(source: File, dest: File) = try {
    // With overwrite false, an existing target file raises FileAlreadyExistsException, an
    // IOException, so this returns false; other exception types reach the caller.
    source.copyRecursively(dest, overwrite = false)
  } catch (e: IOException) {
    ErrorReporter.CORE.error(e) { copyDirectoryErrorMessage() }
    false
  }

  private inline fun deleteDirectoryErrorMessage() = "Couldn't delete directory"

  fun writeFileErrorMessage() = "Couldn't write file"

  fun copyFile(file: File, dest: File) {
    try {
      // copyTo throws FileAlreadyExistsException when dest exists, and that is caught and
      // reported; the function returns Unit either way.
      file.copyTo(dest, overwrite = false)
      dest.exists()
    } catch (e: IOException) {
      ErrorReporter.CORE.error(e) { copyFileErrorMessage() }
    }
  }

  fun copyFileErrorMessage() = "Couldn't copy file"

  /**
   * The preferences file opens on the first read of the returned Lazy, not on this call, and each
   * call creates a new Lazy.
   */
  fun getAppPreferences(context: Context): Lazy<SharedPreferences> = lazy {
      context.getSharedPreferences("braviria", Context.MODE_PRIVATE)
  }
}
