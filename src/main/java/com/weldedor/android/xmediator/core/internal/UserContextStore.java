/*
 * Reads a user context stored as a JSON string under the "x3m_user_context" preference key and
 * turns it into a BatchPayload. loadUserContext gets the stored string by passing
 * MediationNamesCollectorLambda to c0_2.H, then hands it to the parser. The parser returns
 * BatchPayload.EMPTY when nothing is stored, when Gson yields null or when parsing fails. On a
 * parse failure it also logs an error and passes a CdnFallbackConfigurationWriter to c0_2.I.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.domain.mediation.adapters.AdapterErrorThunk;
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger;
import com.google.gson.Gson;

import kotlin.coroutines.EmptyCoroutineContext;

public final class UserContextStore implements UserContextRepository {
   public static final androidx.datastore.preferences.core.e_2 USER_CONTEXT_KEY;
   public final SafeDataStore dataStore;
   public final Gson gson = new Gson();

   static {
      USER_CONTEXT_KEY = androidx.datastore.preferences.core.d_2.f("x3m_user_context");
   }

   public UserContextStore(SafeDataStore dataStore) {
      this.dataStore = dataStore;
   }

   public static final String retrieveErrorMessage(Exception e) {
      String q = com.applovin.impl.a9_2.q("An error occurred while retrieving user context from DataStore: ", e);
      return q;
   }

   public final BatchPayload loadUserContext() {

      MediationNamesCollectorLambda emptyCoroutineContext2;
      emptyCoroutineContext2 = new MediationNamesCollectorLambda(this, null);

      Object emptyCoroutineContext3 = kotlinx.coroutines.c0_2.H(EmptyCoroutineContext.INSTANCE, emptyCoroutineContext2);

      // The cast expects the block to produce a String or null; null means nothing was stored.
      String emptyPayload = (String)emptyCoroutineContext3;
      return this.taskEmptyPayload(emptyPayload);
   }

   private BatchPayload taskEmptyPayload(String emptyPayload) {
      if (emptyPayload == null) {
         return BatchPayload.EMPTY;
      } else {
         try {
            // Gson maps the JSON onto UserContextDto and returns null for empty input, which also
            // ends in EMPTY.
            UserContextDto dto = (UserContextDto)this.gson.fromJson(emptyPayload, UserContextDto.class);
            if (dto != null) {
               BatchPayload videoCacheRetentionDays = dto.toModel();

               return videoCacheRetentionDays;
            } else {
               return BatchPayload.EMPTY;
            }
         } catch (Exception e) {
            // Any exception from Gson or toModel ends here, and callers get EMPTY instead of the
            // exception.
            XMediatorLogger logger = XMediatorLogger.INSTANCE;
            logger.error_brL6HTI(UserContextLogTags.TAG, new AdapterErrorThunk(18, e));

            kotlinx.coroutines.c0_2.I(new CdnFallbackConfigurationWriter(this, null));

            return BatchPayload.EMPTY;
         }

      }
   }

}
