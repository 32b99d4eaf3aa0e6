/*
 * Stores error reports as JSON files in an "xmediator-errors" folder under the app cache directory
 * and lists them back. writeErrorReport names each file "error-<id>.json" after the report id, and
 * listErrorReportFiles returns only names with that prefix and suffix, so both methods must keep
 * the same directory and naming scheme.
 */
package com.weldedor.android.xmediator.core.internal;

import android.app.Application;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.text.StringsKt;

import org.json.JSONObject;

public final class ErrorReportStore implements EventSinkBase {
   public final Application application;
   public final Clock settings;

   public ErrorReportStore(Application application, DefaultClock settings) {
      this.application = application;
      this.settings = settings;
      Executors.newSingleThreadExecutor();
   }



   public final void writeErrorReport(final ErrorReport request) {
      try {
         JSONObject json = ErrorReportJson.toJson(request);
         String id = request.id;
         File directory = new File(this.application.getApplicationContext().getCacheDir(), "xmediator-errors");
         if (!directory.exists()) {
            // Only the last folder level is created; the cache directory itself must already
            // exist.
            directory.mkdir();
         }

         // A second report with the same id overwrites the earlier file.
         File reportFile = new File(directory, "error-" + id + ".json");
         // try-with-resources closes the writer even if write throws, and the outer catch then
         // drops the report.
         try (FileWriter writer = new FileWriter(reportFile)) {
            writer.write(json.toString());
         }
      } catch (Throwable ignored) {
         // a report that cannot be written is dropped
      }
   }

   public final List listErrorReportFiles() {
      File directory = new File(this.application.getApplicationContext().getCacheDir(), "xmediator-errors");
      if (!directory.exists()) {
         directory.mkdir();
      }

      // list returns null when the path is not a readable directory, which leads to an empty
      // result.
      String[] names = directory.list();
      if (names == null) {
         return EmptyList.INSTANCE;
      }

      // Prefix and suffix checks are case-sensitive: "error-42.json" passes, while "error-42.JSON"
      // and "log-42.json" do not.
      ArrayList<String> prefixedNames = new ArrayList<>();
      for (String name : names) {
         if (StringsKt.startsWith(name, "error-", false)) {
            prefixedNames.add(name);
         }
      }

      ArrayList<String> jsonNames = new ArrayList<>();
      for (String name : prefixedNames) {
         if (StringsKt.endsWith(name, ".json", false)) {
            jsonNames.add(name);
         }
      }

      List<File> list;
      // Pre-sized to the number of matching names.
      list = new ArrayList<File>(CollectionsKt.collectionSizeOrDefault(jsonNames, 10));

      for (String name : jsonNames) {
         list.add(new File(directory, name));
      }

      return list;
   }
}
