/*
 * Immutable value holding a score as a raw number, its display text, a tag string and a new-best
 * flag. toString lists all four through the Play services helper, passing each value through
 * String.valueOf, so null strings print as "null".
 */
package app.score;

import com.google.android.gms.common.internal.Objects;

public final class ScoreResult {
    public final boolean newBest;
    public final String formattedScore;
    public final String scoreTag;
    public final long rawScore;

    public ScoreResult(long rawScore, String formattedScore, String scoreTag, boolean newBest) {
        this.rawScore = rawScore;
        this.formattedScore = formattedScore;
        this.scoreTag = scoreTag;
        this.newBest = newBest;
    }

    @Override
    public final String toString() {
        Objects.ToStringHelper stringHelper = Objects.toStringHelper(this);
        stringHelper.add("RawScore", String.valueOf(this.rawScore));
        stringHelper.add("FormattedScore", String.valueOf(this.formattedScore));
        stringHelper.add("ScoreTag", String.valueOf(this.scoreTag));
        stringHelper.add("NewBest", String.valueOf(this.newBest));

        return stringHelper.toString();
    }
}
