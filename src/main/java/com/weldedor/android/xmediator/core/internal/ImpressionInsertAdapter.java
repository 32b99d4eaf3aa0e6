/*
 * Binds one ImpressionEntity to the statement text returned by createQuery. That is an INSERT OR
 * ABORT into the impressions table, with eight positional placeholders in the same order as its
 * column list. The two nullable fields, ad space and duration, are written as SQL NULL when
 * absent; the other six are bound directly.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.domain.segmentation.impressions.repository.room.ImpressionEntity;

import statements.BindingStatement;

public final class ImpressionInsertAdapter extends androidx.room.g {
    public ImpressionInsertAdapter(androidx.room.u_2 database) {
        super(database);
    }

    @Override
    public final void bind(BindingStatement statement, Object obj) {
        ImpressionEntity impressionEntity = (ImpressionEntity) obj;
        // Placeholder indexes start at 1 and must follow the column order in createQuery: 1 is id,
        // up to 8, which is duration.
        statement.bindString(1, impressionEntity.getId());
        statement.bindString(2, impressionEntity.getSessionId());
        statement.bindLong(3, impressionEntity.getDate());
        statement.bindString(4, impressionEntity.getPlacementId());
        statement.bindString(5, impressionEntity.getAdType());
        statement.bindDouble(6, impressionEntity.getEcpm());
        // A null ad space is stored as NULL instead of being bound as a string.
        if (impressionEntity.getAppAdSpace() == null) {
            statement.bindNull(7);
        } else {
            statement.bindString(7, impressionEntity.getAppAdSpace());
        }
        if (impressionEntity.getDuration() == null) {
            statement.bindNull(8);
        } else {
            statement.bindLong(8, impressionEntity.getDuration());
        }
    }

    @Override
    public final String createQuery() {
        // With OR ABORT, a row that breaks a table constraint makes SQLite abort this statement
        // and report the error. It does not replace or skip the existing row.
        return "INSERT OR ABORT INTO `impressions` (`id`,`session_id`,`date`,`placement_id`,`ad_type`,`ecpm`,`ad_space`,`duration`) VALUES (?,?,?,?,?,?,?,?)";
    }
}
