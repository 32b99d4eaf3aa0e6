/*
 * Hosts a RecyclerView inside a FrameLayout and gives each ViewNode its own adapter position.
 * Attach, detach, measure, layout, size and focus events are forwarded to an optional
 * LayoutCallback, which may also replace the measure specs. addItem appends to a list and notifies
 * the adapter in full. The adapter reads that same list through getItems, sizes a YogaContainer to
 * each node, and on bind moves the node's prebuilt view into it. No layout manager exists until
 * setOrientation runs, and RecyclerView lays out no children without one.
 */
package com.bytedance.sdk.openadsdk.core.mt.mm.carousel;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.adsdk.ugeno.LayoutCallback;
import com.bytedance.adsdk.ugeno.component.ViewNode;
import com.bytedance.adsdk.ugeno.yoga.layout.YogaContainer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CarouselLayout extends FrameLayout {

    private final RecyclerView recyclerView;
    /**
     * Copy-on-write list, shared live with the adapter through getItems; addItem keeps nulls out
     * of it.
     */
    private final List<ViewNode> items = new CopyOnWriteArrayList<>();

    private final CarouselAdapter adapter = new CarouselAdapter();
    private LayoutCallback callback;

    public CarouselLayout(@NonNull Context context) {
        super(context);
        recyclerView = new RecyclerView(context);
        // addView gives the RecyclerView default layout params, which keeps getLayoutParams in
        // applySize non-null.
        addView(recyclerView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (callback != null) {
            callback.onAttach();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (callback != null) {
            callback.onDetach();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // onLayoutStart fires before the children are placed and onLayoutDone fires after, with
        // this view's bounds.
        if (callback != null) {
            callback.onLayoutStart();
        }
        super.onLayout(changed, left, top, right, bottom);
        if (callback != null) {
            callback.onLayoutDone(left, top, right, bottom);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (callback != null) {
            // The callback returns a width spec and a height spec, which are measured instead of
            // the incoming ones; onMeasured follows in both branches.
            int[] measured = callback.measure(widthMeasureSpec, heightMeasureSpec);
            super.onMeasure(measured[0], measured[1]);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
        if (callback != null) {
            callback.onMeasured();
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (callback != null) {
            callback.onSizeChanged(w, h, oldw, oldh);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (callback != null) {
            callback.onWindowFocus(hasWindowFocus);
        }
    }

    /**
     * Each call installs a fresh, non-reversed LinearLayoutManager: vertical for 1 and horizontal
     * for any other value.
     */
    public void setOrientation(int orientation) {
        if (orientation == 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        }
    }

    /**
     * Every add rebinds all positions, so items show in insertion order.
     */
    public void addItem(ViewNode<View> item) {
        if (item == null) {
            return;
        }
        items.add(item);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setCallback(LayoutCallback callback) {
        this.callback = callback;
    }

    /**
     * Copies the component's width and height onto the RecyclerView, so a component of 300 by 200
     * gives the list 300 by 200.
     */
    public void applySize(CarouselComponent component) {
        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        params.width = component.getWidth();
        params.height = component.getHeight();
        recyclerView.setLayoutParams(params);
    }

    public class CarouselAdapter extends RecyclerView.Adapter {

        private CarouselAdapter() {
        }

        @Override
        public int getItemCount() {
            return getItems(CarouselLayout.this).size();
        }

        // Each position is its own view type, so the holder is created from that position's node
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItemView((CarouselViewHolder) holder, position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }

        @NonNull
        public CarouselViewHolder createItemView(@NonNull ViewGroup parent, int viewType) {
            // Because the view type equals the position, viewType indexes the node directly, and
            // the container takes that node's width and height.
            YogaContainer container = new YogaContainer(parent.getContext());
            ViewNode node = (ViewNode) getItems(CarouselLayout.this).get(viewType);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(node.getWidth(), node.getHeight());
            container.setLayoutParams(params);
            return new CarouselViewHolder(container);
        }

        public void bindItemView(@NonNull CarouselViewHolder viewHolder, int position) {
            ViewNode node = (ViewNode) getItems(CarouselLayout.this).get(position);
            viewHolder.setItemView(node);
        }
    }

    /**
     * Returns the live list, not a copy, so the adapter always counts and binds the current items.
     */
    public static List getItems(CarouselLayout viewGroup) {
        return viewGroup.items;
    }

    public static class CarouselViewHolder extends RecyclerView.ViewHolder {

        /**
         * Always a YogaContainer, since createItemView is the only place holders are made.
         */
        private final ViewGroup container;

        public CarouselViewHolder(@NonNull View itemView) {
            super(itemView);
            container = (ViewGroup) itemView;
        }

        /**
         * The node's view is removed from any earlier parent first, because an Android View with a
         * parent cannot be added elsewhere. The container is then cleared so it holds only this
         * node.
         */
        public void setItemView(ViewNode node) {
            View view = node.getView();
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
            container.removeAllViews();
            YogaContainer.LayoutParams params = new YogaContainer.LayoutParams(node.getWidth(), node.getHeight());
            container.addView(view, params);
        }
    }
}
