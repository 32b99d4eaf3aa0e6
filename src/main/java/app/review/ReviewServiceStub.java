/*
 * Abstract base that passes 0 to its superclass constructor and leaves launchReviewFlow to
 * subclasses.
 */
package app.review;

import com.google.android.gms.internal.games_v2.j_2;

public abstract class ReviewServiceStub extends j_2 implements ReviewService {
    public static final int interfaceVersion = 0;
    protected ReviewServiceStub() {
        super(0);
    }
}
