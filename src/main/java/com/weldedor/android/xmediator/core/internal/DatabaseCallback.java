/*
 * Connects database lifecycle callbacks to debug logging. Creation, destructive migration and
 * opening each log one message under the database tag. The static methods return the three message
 * texts.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.utils.logging.XMediatorLogger;
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.InfrastructureSupplier;

import sqlitedb.SqlDatabase;

/**
 * Each override only logs; none of them reads or changes the passed database.
 */
public final class DatabaseCallback extends androidx.room.s_2 {

    public static final String createdMessage() {
            return "Created database";
        }

    public static final String destructiveMigrationMessage() {
            return "Destructive migration was triggered";
        }

    public static final String openedMessage() {
            return "Opened database";
        }

    @Override
    public final void onCreate(final SqlDatabase db) {
        XMediatorLogger.INSTANCE.debug_brL6HTI(DatabaseLogCategory.tag, new InfrastructureSupplier(17));
    }

    @Override
    public final void onDestructiveMigration(final SqlDatabase db) {
        XMediatorLogger.INSTANCE.debug_brL6HTI(DatabaseLogCategory.tag, new InfrastructureSupplier(19));
    }

    @Override
    public final void onOpen(final SqlDatabase db) {
        XMediatorLogger.INSTANCE.debug_brL6HTI(DatabaseLogCategory.tag, new InfrastructureSupplier(18));
    }
}
