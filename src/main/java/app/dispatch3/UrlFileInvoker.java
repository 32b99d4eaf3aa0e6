/*
 * Binds a source URL and a destination File so a download can be deferred until invoke runs.
 * Selector 0 uses HttpDownloader.download and any other value uses HttpFileFetcher.fetch, both
 * given the same pair.
 */
package app.dispatch3;

import com.braviria.internal.HttpDownloader;
import com.braviria.internal.HttpFileFetcher;

import java.io.File;
import java.net.URL;

import kotlin.jvm.functions.Function0;

public final class UrlFileInvoker implements Function0 {
  public final int selector;

  public final URL url;

  public final File file;

  public UrlFileInvoker(URL url, File file, int selector) {
    this.selector = selector;
    this.url = url;
    this.file = file;
  }

  @Override
  public final Object invoke() {
    // Nothing is fetched at construction, and nothing is cached, so invoking twice calls the
    // chosen method twice.
    switch (selector) {
      case 0:
        return HttpDownloader.download(url, file);
      default:
        return HttpFileFetcher.fetch(url, file);
    }
  }
}
