/*
 * Turns touches on RecyclerView rows into item click and long-click callbacks. Each intercepted
 * event records the row under the finger and its adapter position, then passes the event to a
 * gesture detector whose listener reads those saved values when it recognises a tap or a long
 * press.
 */
package com.selravo.nfcreader.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        public void onItemClick(View view, int index);
        public void onItemLongClick(View view, int index);
    }

    private GestureDetector gestureDetector;
    protected OnItemClickListener listener;
    private View childView;
    private int childPosition;

    public RecyclerTouchListener(Context context, OnItemClickListener listener) {
        gestureDetector = new GestureDetector(context, new GestureListener());
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        childView = rv.findChildViewUnder(e.getX(), e.getY());
        childPosition = rv.getChildAdapterPosition(childView);
        // Touches outside every row skip the detector; the detector returns true when
        // onSingleTapUp reports a tap, and the list then takes that event from the row.
        return childView != null && gestureDetector.onTouchEvent(e);
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    protected class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // The detector reports taps and long presses either way. Returning false leaves the down
            // event to the list, so it still scrolls and the later events reach the detector.
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // Uses the row saved from the latest intercepted event, which for a long press is the
            // row under the held finger.
            if (childView != null) {
                listener.onItemLongClick(childView, childPosition);
            }
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (childView != null) {
                listener.onItemClick(childView, childPosition);
            }
            return true;
        }
    }
}
