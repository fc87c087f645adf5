/*
 * Stand-in for com.yarolegovich:discrete-scrollview, which no registry here serves: a horizontal
 * RecyclerView that snaps one card at a time and tells its listeners the current item and, while
 * it scrolls, how far the current card has moved towards the next one.
 */
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class DiscreteScrollView extends RecyclerView {

    private final List<ScrollListener<ViewHolder>> scrollListeners = new ArrayList<>();
    private final List<OnItemChangedListener<ViewHolder>> itemChangedListeners = new ArrayList<>();
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private int currentItem;
    private boolean itemChangePending;
    private ViewHolder scrollingHolder;

    public DiscreteScrollView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The layout is always horizontal in this stub, unlike the library, whose view can also be
        // set to scroll vertically.
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        snapHelper.attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                notifyScroll();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                View snapView = newState == SCROLL_STATE_IDLE ? snapHelper.findSnapView(getLayoutManager()) : null;
                int position = snapView == null ? NO_POSITION : getChildAdapterPosition(snapView);
                if (position != NO_POSITION && position != currentItem) {
                    // The card that was current may have left the screen before the last scroll
                    // step, so the end of the move is reported once more in full.
                    dispatchScroll(position > currentItem ? 1f : -1f, position, scrollingHolder,
                            findViewHolderForAdapterPosition(position));
                    currentItem = position;
                    notifyCurrentItemChanged();
                }
            }
        });
    }

    public int getCurrentItem() {
        return currentItem;
    }

    @Override
    public void scrollToPosition(int position) {
        currentItem = position;
        itemChangePending = true;
        super.scrollToPosition(position);
    }

    @SuppressWarnings("unchecked")
    public void addScrollListener(ScrollListener<?> listener) {
        scrollListeners.add((ScrollListener<ViewHolder>) listener);
    }

    @SuppressWarnings("unchecked")
    public void addOnItemChangedListener(OnItemChangedListener<?> listener) {
        itemChangedListeners.add((OnItemChangedListener<ViewHolder>) listener);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (itemChangePending && findViewHolderForAdapterPosition(currentItem) != null) {
            itemChangePending = false;
            notifyCurrentItemChanged();
        }
    }

    private void notifyCurrentItemChanged() {
        ViewHolder holder = findViewHolderForAdapterPosition(currentItem);
        for (OnItemChangedListener<ViewHolder> listener : itemChangedListeners) {
            listener.onCurrentItemChanged(holder, currentItem);
        }
    }

    /** The fraction is positive towards the next card and negative towards the previous one. */
    private void notifyScroll() {
        ViewHolder current = findViewHolderForAdapterPosition(currentItem);
        if (current == null || current.itemView.getWidth() == 0) {
            return;
        }
        View card = current.itemView;
        float offset = getWidth() / 2f - (card.getLeft() + card.getRight()) / 2f;
        float fraction = Math.max(-1f, Math.min(1f, offset / card.getWidth()));
        int newPosition = fraction >= 0 ? currentItem + 1 : currentItem - 1;
        scrollingHolder = current;
        dispatchScroll(fraction, newPosition, current, findViewHolderForAdapterPosition(newPosition));
    }

    private void dispatchScroll(float fraction, int newPosition, ViewHolder current, ViewHolder newCurrent) {
        for (ScrollListener<ViewHolder> listener : scrollListeners) {
            listener.onScroll(fraction, currentItem, newPosition, current, newCurrent);
        }
    }

    public interface ScrollListener<T extends ViewHolder> {
        void onScroll(float scrollPosition, int currentPosition, int newPosition,
                      @Nullable T currentHolder, @Nullable T newCurrent);
    }

    public interface OnItemChangedListener<T extends ViewHolder> {
        void onCurrentItemChanged(@Nullable T viewHolder, int adapterPosition);
    }
}
