/*
 * Keeps an optional empty view and this list in opposite visibility, driven by the adapter's item
 * count. An observer on the current adapter re-checks the count after whole changes, inserts and
 * removals, and setAdapter and setEmptyView re-check it at once.
 */
package com.tallavel.speedvideo.base;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A RecyclerView that shows its empty view, in its own place, while the adapter holds no item.
 */
public class EmptyRecyclerView extends RecyclerView {

    private View emptyView;

    /**
     * Moves and item updates are not overridden, as they leave the count unchanged.
     */
    private final AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public EmptyRecyclerView(Context context) {
        super(context);
    }

    public EmptyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        Adapter oldAdapter = getAdapter();
        // The observer comes off the old adapter first, so a replaced adapter no longer toggles
        // this view.
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(emptyObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(emptyObserver);
        }
        updateEmptyView();
    }

    /**
     * A view without a parent is put beside this list, in its parent.
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        if (emptyView.getParent() == null && getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).addView(emptyView);
        }
        updateEmptyView();
    }

    private void updateEmptyView() {
        if (emptyView != null) {
            // No adapter counts as empty, so the empty view shows until one with items is set.
            boolean empty = getAdapter() == null || getAdapter().getItemCount() == 0;
            emptyView.setVisibility(empty ? VISIBLE : GONE);
            // The list itself is hidden while empty: 0 items gives the empty view VISIBLE and the
            // list GONE.
            setVisibility(empty ? GONE : VISIBLE);
        }
    }
}
