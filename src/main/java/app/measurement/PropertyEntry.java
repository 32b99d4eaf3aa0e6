/*
 * Holds one named property value with its origin, package name and timestamp in final fields; name
 * and origin must be non-empty and value non-null, while packageName is unchecked.
 */
package app.measurement;

import com.google.android.gms.common.internal.Preconditions;

public final class PropertyEntry {
   public final String name;
   public final String origin;
   public final String packageName;
   public final long timestamp;
   public final Object value;

   /**
    * Parameter order is name, packageName, origin, so swapping the two package and origin strings
    * still compiles.
    */
   public PropertyEntry(String name, String packageName, String origin, long timestamp, Object value) {
      Preconditions.checkNotEmpty(name);
      Preconditions.checkNotEmpty(origin);
      Preconditions.checkNotNull(value);
      this.name = name;
      this.packageName = packageName;
      this.origin = origin;
      this.timestamp = timestamp;
      this.value = value;
   }
}
