/*
 * Shows a tips dialog whose view is built entirely in onCreateView from two values a caller sets
 * beforehand: a quote and a list of apps. The list is turned into a grid frame of at most
 * FRAME_COUNT consecutive apps from a random start, and TipsDialogFramesAdapter draws it through a
 * new BitmapManager. With no apps the frame area is hidden. The close text dismisses the dialog.
 */
package com.cytelix.pedometer.reboot.free.utils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.cytelix.pedometer.reboot.free.R;
import com.cytelix.pedometer.reboot.free.adapter.TipsDialogFramesAdapter;

import java.util.ArrayList;
import java.util.Random;

/**
 * Tips screen shown on a later start: the stored quote over a frame of up to FRAME_COUNT
 * consecutive apps from a random place in the list, and a button that closes it.
 */
public class TipsDialog extends DialogFragment {

    private static final int FRAME_COUNT = 3;

    private String mQuote;
    private ArrayList<App> mApps;

    /**
     * Must be called before the view is created, because onCreateView reads the field only once.
     */
    public void setQuote(String quote) {
        mQuote = quote;
    }

    /**
     * A null or empty list hides the app frame instead of failing.
     */
    public void setApps(ArrayList<App> apps) {
        mApps = apps;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_tips_dialog, container, false);

        ((TextView) view.findViewById(R.id.txt_tips_quote)).setText(mQuote);

        GridView gridApps = view.findViewById(R.id.grid_tips_apps);
        // Example: 2 apps give frameCount 2, and nextInt(1) is always 0, so the frame shows both
        // apps.
        int appsCount = mApps != null ? mApps.size() : 0;
        int frameCount = Math.min(FRAME_COUNT, appsCount);
        if (frameCount > 0) {
            // The frame stays inside the list, e.g. 10 apps give a first position of 0..7.
            int firstPosition = new Random().nextInt(appsCount - frameCount + 1);
            gridApps.setAdapter(new TipsDialogFramesAdapter(requireContext(),
                    new BitmapManager(requireContext()), frameCount, firstPosition, mApps));
        } else {
            // The whole container is hidden, not only the grid, so no empty frame is left on
            // screen.
            view.findViewById(R.id.layout_tips_apps).setVisibility(View.GONE);
        }

        view.findViewById(R.id.txt_tips_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
