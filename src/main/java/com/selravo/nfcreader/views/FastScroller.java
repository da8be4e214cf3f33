/*
 * The list drives the handle, and the user's drag drives the list. onScrolled and onSizeChanged
 * turn the list's scroll offset into a handle position, while a touch goes through setPositions
 * and scrollListTo, which map its y along the scroller's height to a list position. The handle's
 * selected state marks a drag in progress, so list scrolling caused by scrollListTo does not move
 * the handle back. setRecyclerView has to be called before any touch, since scrollListTo uses the
 * list without a check.
 */
package com.selravo.nfcreader.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selravo.nfcreader.pro.R;

/**
 * A handle along the list's right edge that follows its scrolling and that the user drags to move
 * the list. While it is dragged, a bubble beside it shows the adapter's label for the position.
 */
public class FastScroller extends LinearLayout {

    private final TextView bubble;
    private final View handle;
    private RecyclerView recyclerView;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // While the handle is dragged, it places itself.
            if (!handle.isSelected()) {
                updateHandlePosition();
            }
        }
    };

    public FastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Children are not clipped, so the handle and bubble can draw past their bounds.
        setClipChildren(false);
        LayoutInflater.from(context).inflate(R.layout.fastscroller, this, true);
        bubble = findViewById(R.id.fastscroller_bubble);
        handle = findViewById(R.id.fastscroller_handle);
    }

    /**
     * Called on each reload of the list, so the listener is moved rather than added twice.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        if (this.recyclerView != null) {
            this.recyclerView.removeOnScrollListener(scrollListener);
        }
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Positions depend on the height, so a resize places the handle again.
        updateHandlePosition();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only a touch on the handle's column starts a drag.
                if (event.getX() < handle.getX()) {
                    return false;
                }
                handle.setSelected(true);
                bubble.setVisibility(VISIBLE);
                // fall through
            case MotionEvent.ACTION_MOVE:
                // Handle and bubble follow the finger first; the list then moves, and its
                // onScrolled leaves the handle alone while it is selected.
                setPositions(event.getY());
                scrollListTo(event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handle.setSelected(false);
                bubble.setVisibility(INVISIBLE);
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Moves the list to the position that y stands for along the scroller's height.
     */
    private void scrollListTo(float y) {
        int count = recyclerView.getAdapter().getItemCount();
        // With height 1000 and 30 items, y 500 gives position 15; a y at the very bottom would
        // give 30, clamped to 29.
        int position = clamp((int) (y / getHeight() * count), 0, count - 1);

        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        // The adapter must implement ItemLabelProvider and the layout manager must be a
        // LinearLayoutManager, or these casts fail.
        bubble.setText(((ItemLabelProvider) recyclerView.getAdapter()).getLabel(position));
    }

    private void updateHandlePosition() {
        if (recyclerView == null) {
            return;
        }
        int offset = recyclerView.computeVerticalScrollOffset();
        int extent = recyclerView.computeVerticalScrollExtent();
        int range = recyclerView.computeVerticalScrollRange();
        // Offset 250, extent 500 and range 1500 give 250 / 1000 = 0.25, a quarter of the way down;
        // a list that fits on screen keeps the handle at the top.
        float proportion = range > extent ? (float) offset / (range - extent) : 0f;
        setPositions(proportion * getHeight());
    }

    private void setPositions(float y) {
        int height = getHeight();
        // Centres the handle on y, kept inside the view: height 1000, handle 100 and y 30 give
        // -20, clamped to 0.
        handle.setY(clamp((int) (y - handle.getHeight() / 2), 0, height - handle.getHeight()));
        // The bubble's bottom edge sits at y, also kept inside the view.
        bubble.setY(clamp((int) (y - bubble.getHeight()), 0, height - bubble.getHeight()));
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(value, max));
    }
}
