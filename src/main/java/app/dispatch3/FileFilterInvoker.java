/*
 * Acts as a java.io.FileFilter whose test is chosen by the selector. One class can thus serve
 * listFiles calls that look for empty files, temporary files or valid files.
 */
package app.dispatch3;

import com.braviria.internal.TempFileCleanup;
import com.braviria.internal.FileValidator;

import java.io.File;
import java.io.FileFilter;

public final class FileFilterInvoker implements FileFilter {
  public final int selector;

  public FileFilterInvoker(int selector) {
    this.selector = selector;
  }

  @Override
  public final boolean accept(File file) {
    // 0 tests emptiness and 1 temp status; any other value uses FileValidator.isValid.
    switch (selector) {
      case 0:
        return TempFileCleanup.isEmptyFile(file);
      case 1:
        return TempFileCleanup.isTempFile(file);
      default:
        return FileValidator.isValid(file);
    }
  }
}
