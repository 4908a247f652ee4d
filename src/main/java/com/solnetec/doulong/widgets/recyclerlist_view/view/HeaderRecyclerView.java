// RecyclerView that shows the views given to addHeaderView above the items of its adapter.
package com.solnetec.doulong.widgets.recyclerlist_view.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps whatever adapter is set in a HeaderAdapter, so the positions the RecyclerView sees count
 * the header views first.
 */
public class HeaderRecyclerView extends RecyclerView {

    /** View types of header rows; header i has type HEADER_TYPE + i. */
    private static final int HEADER_TYPE = Integer.MIN_VALUE;

    /**
     * Header views in display order; each serves as its own row.
     */
    private final List<View> headers = new ArrayList<>();
    private HeaderAdapter headerAdapter;

    public HeaderRecyclerView(Context context) {
        super(context);
    }

    public HeaderRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addHeaderView(View view) {
        headers.add(view);
        if (headerAdapter != null) {
            // The new header becomes the last header row, right before the first adapter item, so
            // only that insertion is announced.
            headerAdapter.notifyItemInserted(headers.size() - 1);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The wrapper is rebuilt for each adapter; null clears the adapter with no wrapper.
        headerAdapter = adapter == null ? null : new HeaderAdapter(adapter);
        super.setAdapter(headerAdapter);
    }

    /** Puts the header rows first and moves the wrapped adapter's rows and change events down by their count. */
    @SuppressWarnings("unchecked")
    private class HeaderAdapter extends Adapter<ViewHolder> {

        /**
         * The wrapped adapter; its positions are shifted by headers.size() everywhere below.
         */
        private final Adapter inner;
        /**
         * Forwards the wrapped adapter's change events with each position shifted by the header
         * count: with 2 headers, an insert at inner position 3 is announced at row 5.
         */
        private final AdapterDataObserver observer = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + headers.size(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + headers.size(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + headers.size(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + headers.size(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                for (int i = 0; i < itemCount; i++) {
                    notifyItemMoved(fromPosition + headers.size() + i, toPosition + headers.size() + i);
                }
            }
        };

        HeaderAdapter(Adapter inner) {
            this.inner = inner;
        }

        @Override
        public int getItemCount() {
            return headers.size() + inner.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headers.size()) {
                // Header i gets type Integer.MIN_VALUE + i; with 2 headers these are MIN_VALUE and
                // MIN_VALUE + 1, and row 2 asks the wrapped adapter for its position 0.
                return HEADER_TYPE + position;
            }
            return inner.getItemViewType(position - headers.size());
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Types below MIN_VALUE + headers.size() are header types; subtracting HEADER_TYPE
            // gives the header index back, so type MIN_VALUE + 1 maps to the second header.
            if (viewType < HEADER_TYPE + headers.size()) {
                // An anonymous subclass is needed because ViewHolder is abstract; it just holds
                // the header view.
                return new ViewHolder(headers.get(viewType - HEADER_TYPE)) {
                };
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Header rows need no binding; other rows are bound at their position in the wrapped
            // adapter.
            if (position >= headers.size()) {
                inner.onBindViewHolder(holder, position - headers.size());
            }
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            // Events from the wrapped adapter are forwarded only while this wrapper is attached to
            // a RecyclerView; detaching unregisters the observer.
            inner.registerAdapterDataObserver(observer);
        }

        @Override
        public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
            inner.unregisterAdapterDataObserver(observer);
        }
    }
}
