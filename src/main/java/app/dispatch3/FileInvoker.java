/*
 * Holds a File and defers building a message about it. Invoke passes the file to one of three
 * cache loader messages or to the temp cleanup error message, as the selector decides.
 */
package app.dispatch3;

import com.braviria.internal.AdsCacheLoader;
import com.braviria.internal.TempFileCleanup;

import java.io.File;

import kotlin.jvm.functions.Function0;

public final class FileInvoker implements Function0 {
  public final int selector;

  public final File file;

  public FileInvoker(int selector, File file) {
    this.selector = selector;
    this.file = file;
  }

  @Override
  public final Object invoke() {
    // Selectors 0 to 2 cover broken, unreadable and missing JSON; 3 and any unmatched value
    // produce the TempFileCleanup file error message.
    switch (selector) {
      case 0:
        return AdsCacheLoader.brokenJsonMessage(file);
      case 1:
        return AdsCacheLoader.unreadableJsonMessage(file);
      case 2:
        return AdsCacheLoader.noJsonMessage(file);
      default:
        return TempFileCleanup.fileErrorMessage(file);
    }
  }
}
