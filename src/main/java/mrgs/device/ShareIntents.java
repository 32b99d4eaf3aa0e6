/*
 * Builds a share Intent from MRGSShareOptions. Text fields and recipients become extras. The tag
 * list, treated as file paths, decides between a plain-text send, a single-file send and a
 * multi-file send, with read access granted to the receiving app for the files.
 */
package mrgs.device;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.core.content.FileProvider;

import games.my.mrgs.MRGSShareOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static androidx.annotation.RestrictTo.Scope.LIBRARY;
import static util.StringUtils.isEmpty;
import static util.StringUtils.isNotEmpty;

@RestrictTo(LIBRARY)
public final class ShareIntents {

  public static Intent createShareIntent(@NonNull Context context,
                                         @NonNull MRGSShareOptions params) {
    final Intent shareIntent = new Intent();
    // Each text extra is added only when non-empty, so an unset title, message or link leaves no
    // key.
    if (isNotEmpty(params.getTitle())) {
      shareIntent.putExtra(Intent.EXTRA_TITLE, params.getTitle());
    }
    if (isNotEmpty(params.getMessage())) {
      shareIntent.putExtra(Intent.EXTRA_SUBJECT, params.getMessage());
    }
    if (isNotEmpty(params.getLink())) {
      shareIntent.putExtra(Intent.EXTRA_TEXT, params.getLink());
    }
    if (params.getRecipients().size() > 0) {
      String[] recipients = new String[params.getRecipients().size()];
      params.getRecipients().toArray(recipients);
      shareIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
    }

    final List<String> tags = params.getTags();
    if (tags.isEmpty()) {
      shareIntent.setAction(Intent.ACTION_SEND);
      shareIntent.setType("text/plain");
    } else {
      final ArrayList<Uri> uris = new ArrayList<>();
      for (String tag : tags) {
        // Each path becomes a content URI through the FileProvider registered under the package
        // name plus .fileprovider. FileProvider throws IllegalArgumentException for a file outside
        // its configured paths.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(tag));
        uris.add(uri);
      }
      if (uris.size() == 1) {
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        // ClipData carries the URIs so the read permission flag added below applies to them.
        shareIntent.setClipData(ClipData.newRawUri(null, uris.get(0)));
      } else {
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        ClipData clipData = ClipData.newRawUri(null, uris.get(0));
        for (Uri uri : uris.subList(1, uris.size())) {
          clipData.addItem(new ClipData.Item(uri));
        }
        shareIntent.setClipData(clipData);
      }
      String mimeType = null;
      for (Uri uri : uris) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        if (isEmpty(extension)) {
          continue;
        }
        mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (isNotEmpty(mimeType)) {
          break;
        }
      }
      shareIntent.setType(!isNotEmpty(mimeType) ? "*/*" : mimeType);
      shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }
    return shareIntent;
  }

}
