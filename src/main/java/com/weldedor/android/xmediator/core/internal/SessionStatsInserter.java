/*
 * Room insertion adapter for the segmentation_session_stats table. It binds a SessionStatsEntity
 * to an INSERT with twenty placeholders. Only the session id, start time and the two durations
 * come from the entity. Every per-ad-type counter and sum is written as zero.
 */
package com.weldedor.android.xmediator.core.internal;

public final class SessionStatsInserter extends androidx.room.g {
   public SessionStatsInserter(androidx.room.u_2 roomDatabase) {
      super(roomDatabase);
   }

   @Override
   public final void bind(g2.g statement, Object entity) {
      SessionStatsEntity stats = (SessionStatsEntity) entity;
      statement.y(1, stats.sessionId);
      statement.B(2, stats.startedAt);
      statement.B(3, stats.activeDuration);
      statement.B(4, stats.totalDuration);
      // Columns 5 to 20 get zero in every insert. The literal's type follows the column: 0.0D for
      // each ecpm sum, and 0L for counts and durations.
      statement.B(5, 0L);
      statement.O(6, 0.0D);
      statement.B(7, 0L);
      statement.O(8, 0.0D);
      statement.B(9, 0L);
      statement.B(10, 0L);
      statement.B(11, 0L);
      statement.O(12, 0.0D);
      statement.B(13, 0L);
      statement.B(14, 0L);
      statement.B(15, 0L);
      statement.O(16, 0.0D);
      statement.B(17, 0L);
      statement.B(18, 0L);
      statement.B(19, 0L);
      statement.O(20, 0.0D);
   }

   @Override
   public final String createQuery() {
      // OR ABORT makes SQLite abort this statement on a constraint conflict, such as a duplicate
      // key, instead of replacing the existing row.
      return "INSERT OR ABORT INTO `segmentation_session_stats` (`session_id`,`started_at`,`active_duration`,`total_duration`,`ban_imps`,`sum_ban_ecpm`,`itt_imps`,`sum_itt_ecpm`,`itt_closes`,`sum_itt_duration`,`rew_imps`,`sum_rew_ecpm`,`rew_closes`,`sum_rew_duration`,`apo_imps`,`sum_apo_ecpm`,`apo_closes`,`sum_apo_duration`,`nat_imps`,`sum_nat_ecpm`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
   }
}
