/*
 * Callback contract that receives each event as a name, a parameter Bundle and an origin string.
 */
package app.measurement;

import android.os.Bundle;

public interface EventListener2 {
   void onEvent(String name, Bundle params, String origin);
}
