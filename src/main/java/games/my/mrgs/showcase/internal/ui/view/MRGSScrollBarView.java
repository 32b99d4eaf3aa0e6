package games.my.mrgs.showcase.internal.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import decoration.ScrollBarHelper;

/**
 * A thin horizontal scroll bar that follows the showcase carousel.
 */
public final class MRGSScrollBarView extends View {
    public final Paint trackPaint = new Paint();
    public final Paint thumbPaint = new Paint();
    /** Set by attach; recomputes the thumb from the carousel. */
    public Runnable refreshAction;
    public float thumbShare = 1f;
    public float thumbStart = 0f;

    public MRGSScrollBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.DKGRAY);
        thumbPaint.setColor(Color.WHITE);
    }

    public void attach(@NonNull RecyclerView view, @NonNull ScrollBarHelper helper) {
        refreshAction = () -> {
            thumbShare = helper.visibleShare(view);
            thumbStart = helper.scrolledShare(view) * (1f - thumbShare);
        };
        view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                refreshAction.run();
                invalidate();
            }
        });
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        canvas.drawRect(0, 0, width, getHeight(), trackPaint);
        canvas.drawRect(thumbStart * width, 0, (thumbStart + thumbShare) * width, getHeight(), thumbPaint);
    }
}
