/*
 * Stand-in for EcoGalleryAdapterView of the EcoGallery library (us.feras.ecogallery), which is not
 * served from Maven Central. Only what the app uses: the base of EcoGallery, holding the
 * item-selected listener and telling it of selection changes.
 */
package us.feras.ecogallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;

/**
 * Extends HorizontalScrollView; the library's EcoGalleryAdapterView is a ViewGroup modelled on
 * Android's AdapterView, with click listeners and getters such as getSelectedItemPosition that
 * this stub lacks.
 */
public abstract class EcoGalleryAdapterView<T extends Adapter> extends HorizontalScrollView {

    public static final int INVALID_POSITION = -1;

    private OnItemSelectedListener mOnItemSelectedListener;

    public interface OnItemSelectedListener {
        void onItemSelected(EcoGalleryAdapterView<?> parent, View view, int position, long id);

        void onNothingSelected(EcoGalleryAdapterView<?> parent);
    }

    public EcoGalleryAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void setAdapter(T adapter);

    public abstract void setSelection(int position);

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    /**
     * Tells the listener, if any, that the selection is now position, shown by view; for
     * INVALID_POSITION, that nothing is selected.
     */
    protected void fireSelectionChanged(View view, int position, long id) {
        if (mOnItemSelectedListener == null) {
            return;
        }
        if (position == INVALID_POSITION) {
            mOnItemSelectedListener.onNothingSelected(this);
        } else {
            mOnItemSelectedListener.onItemSelected(this, view, position, id);
        }
    }
}
