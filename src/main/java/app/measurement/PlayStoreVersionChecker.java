/*
 * Reports whether the installed Play Store package meets a minimum version code for Install
 * Referrer, logging through the service's error logger and answering false when the package
 * manager wrapper or the package info cannot be obtained.
 */
package app.measurement;

import com.google.android.gms.common.wrappers.PackageManagerWrapper;
import com.google.android.gms.common.wrappers.Wrappers;

public final class PlayStoreVersionChecker {
   public final AppMeasurementService measurement;

   public PlayStoreVersionChecker(ComponentBuilder builder) {
      this.measurement = builder.measurement;
   }

   public final boolean isPlayStoreCompatible() {
      PackageManagerWrapper wrapper;
      int versionCode;
      ErrorLogger errorLogger;
      // An exception in either lookup logs an error and breaks to the failed label, whose only
      // exit returns false.
      failed: {
         AppMeasurementService service = this.measurement;

         haveWrapper: {
            try {
               wrapper = Wrappers.packageManager(service.context);
               if (wrapper != null) {
                  break haveWrapper;
               }

               errorLogger = service.errorLogger;
               AppMeasurementService.ensureLogger(errorLogger);
               errorLogger.logger.warn("Failed to get PackageManager for Install Referrer Play Store compatibility check");
            } catch (Exception e) {
               errorLogger = service.errorLogger;
               AppMeasurementService.ensureLogger(errorLogger);
               errorLogger.logger.error(e, "Failed to retrieve Play Store version for Install Referrer");
               break failed;
            }

            // Reached only when the wrapper was null, after the warning is logged.
            return false;
         }

         try {
            // Any exception from this lookup, including one for a missing package, is logged and
            // yields false.
            versionCode = wrapper.getPackageInfo("com.android.vending", 128).versionCode;
         } catch (Exception e) {
            errorLogger = service.errorLogger;
            AppMeasurementService.ensureLogger(errorLogger);
            errorLogger.logger.error(e, "Failed to retrieve Play Store version for Install Referrer");
            break failed;
         }

         // Lowest Play Store version code accepted for Install Referrer
         return versionCode >= 80837300;
      }

      return false;
   }
}
