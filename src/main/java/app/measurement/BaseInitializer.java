/*
 * One-time setup base for services: the constructor bumps the owning AppMeasurementService's
 * constructedCount, and initialize runs onInitialize, then on success bumps initializedCount and
 * sets initialized, which checkInitialized later requires.
 */
package app.measurement;

public abstract class BaseInitializer extends BaseService {
   public boolean initialized;

   public BaseInitializer(AppMeasurementService service) {
      super(service);
      ((AppMeasurementService)this.service).constructedCount++;
   }

   public final void checkInitialized() {
      if (!this.initialized) {
         throw new IllegalStateException("Not initialized");
      }
   }

   // Returning true leaves the instance marked as not initialized.
   public abstract boolean onInitialize();

   public final void initialize() {
      // After onInitialize returns true the call may be repeated; once it has returned false, any
      // further call throws.
      if (!this.initialized) {
         if (!this.onInitialize()) {
            ((AppMeasurementService)this.service).initializedCount.incrementAndGet();
            this.initialized = true;
         }
      } else {
         throw new IllegalStateException("Can't initialize twice");
      }
   }
}
