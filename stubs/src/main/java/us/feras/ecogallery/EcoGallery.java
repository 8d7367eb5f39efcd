/*
 * Stand-in for EcoGallery of the EcoGallery library (us.feras.ecogallery), which is not served from
 * Maven Central. A plain horizontally scrolling row of the adapter's views, inflatable from a
 * layout: setAdapter, setSelection and setOnItemSelectedListener; the listener hears of every
 * change of the selected item, made by setSelection or by a tap on an item. The selected item is
 * marked selected and scrolled to the middle.
 */
package us.feras.ecogallery;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SpinnerAdapter;

public class EcoGallery extends EcoGalleryAdapterView<SpinnerAdapter> {

    private LinearLayout mStrip;
    private SpinnerAdapter mAdapter;
    private int mSelectedPosition = INVALID_POSITION;

    private DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }

        @Override
        public void onInvalidated() {
            populate();
        }
    };

    public EcoGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mStrip = new LinearLayout(context);
        mStrip.setOrientation(LinearLayout.HORIZONTAL);
        addView(mStrip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        mSelectedPosition = INVALID_POSITION;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataSetObserver);
        }
        populate();
    }

    /**
     * Selects the item at position; out-of-range positions and the current one change nothing.
     */
    @Override
    public void setSelection(int position) {
        if (position < 0 || position >= mStrip.getChildCount() || position == mSelectedPosition) {
            return;
        }
        select(position);
    }

    /**
     * Rebuilds the row from the adapter, keeping the selection where it still fits: the first item
     * once there are items, the last one if the list shrank below it, none when it is empty.
     */
    private void populate() {
        // Builds a view for every item at once; EcoGallery, like Android's Gallery, creates views
        // only for the items that fit on screen.
        mStrip.removeAllViews();
        int count = mAdapter != null ? mAdapter.getCount() : 0;
        for (int i = 0; i < count; i++) {
            View child = mAdapter.getView(i, null, mStrip);
            final int position = i;
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelection(position);
                }
            });
            mStrip.addView(child);
        }

        int selection = mSelectedPosition;
        if (count == 0) {
            selection = INVALID_POSITION;
        } else if (selection == INVALID_POSITION) {
            selection = 0;
        } else if (selection >= count) {
            selection = count - 1;
        }
        if (selection != mSelectedPosition) {
            select(selection);
        } else if (selection != INVALID_POSITION) {
            mStrip.getChildAt(selection).setSelected(true);
        }
    }

    private void select(int position) {
        mSelectedPosition = position;
        View selectedView = null;
        for (int i = 0; i < mStrip.getChildCount(); i++) {
            View child = mStrip.getChildAt(i);
            child.setSelected(i == position);
            if (i == position) {
                selectedView = child;
            }
        }
        long id = 0;
        if (selectedView != null) {
            // HorizontalScrollView clamps the scroll to its range, so the first and last items
            // stay at the row's edges instead of being centred as EcoGallery places them.
            smoothScrollTo(selectedView.getLeft() + selectedView.getWidth() / 2 - getWidth() / 2, 0);
            id = mAdapter.getItemId(position);
        }
        fireSelectionChanged(selectedView, position, id);
    }
}
