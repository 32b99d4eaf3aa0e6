/*
 * Runs one pooled SQL statement inside a transaction, binding the double at parameter 1 and the
 * string key at parameter 2, and returns Unit.
 */
package com.weldedor.android.xmediator.core.internal;

import java.util.concurrent.Callable;

import kotlin.Unit;

import sqlite.SqlStatement;

public final class UpdateRowCallable implements Callable {
   public final double value;
   public final String key;
   public final SessionStatsDatabaseImpl database;

   public UpdateRowCallable(SessionStatsDatabaseImpl database, double value, String key) {
      this.database = database;
      this.value = value;
      this.key = key;
   }

   @Override
   public final Object call() {
      // The outer finally returns the statement to the pool whether the transaction succeeds or
      // throws.
      SqlStatement statement = this.database.statementPool.acquire();
      statement.bindDouble(1, this.value);
      statement.bindString(2, this.key);
      try {
         this.database.database.beginTransaction();

         Unit result;
         try {
            statement.execute();
            // The transaction is marked successful only after execute returns; if execute throws,
            // endTransaction still runs and the change is not committed.
            this.database.database.setTransactionSuccessful();
            result = Unit.INSTANCE;
         } finally {
            this.database.database.endTransaction();
         }

         return result;
      } finally {
         this.database.statementPool.release(statement);
      }
   }

}
