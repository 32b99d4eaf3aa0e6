/*
 * Interface for logging events, reading and setting user and conditional user properties, default
 * event parameters and the user id, and querying instance, app and screen identifiers.
 */
package app.measurement;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

public interface ServiceBridge {
   void clearConditionalUserProperty(String name);

   long generateEventId();

   String getAppInstanceId();

   /**
    * Takes origin before name, whereas setConditionalUserProperty takes the name first.
    */
   List getConditionalUserProperties(String origin, String name);

   String getCurrentScreenClass();

   String getCurrentScreenName();

   String getGmpAppId();

   int getMaxUserProperties(String origin);

   Map getUserProperties(String origin, String name, boolean includeInternal);

   void logEvent(String name, Bundle params, String origin);

   void setConditionalUserProperty(String name, Bundle params, String origin);

   void setDefaultEventParameters(Bundle params);

   void setUserId(String userId);
}
