/*
 * Draws a SetGoalCircleView, and also a CustomCircularSeekbar on its own, into 540 × 540 bitmaps
 * using Robolectric's native graphics, then checks single pixels. It expects a faint white ring, a
 * black track at the edges, a white thumb at the top and a transparent centre. The view is added
 * to an activity's content view but is measured and laid out by hand before drawing, so its size
 * is fixed at 540 px without waiting for a layout pass.
 */
package com.cytelix.pedometer.reboot.free.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.cytelix.pedometer.reboot.free.activity.TrackingCaloriesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A SetGoalCircleView in a screen draws its circle with the seek bar over it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class SetGoalCircleViewTest {

    @Test
    public void drawsTheCircleUnderTheSeekBarTrackAndThumb() {
        Activity activity = Robolectric.buildActivity(TrackingCaloriesActivity.class).setup().get();
        SetGoalCircleView view = new SetGoalCircleView(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
        // With exactly 540 × 540 px the centre is at (270, 270). The edge pixels checked at 5 and
        // 534 lie inside a 10 px band along each side: 0–9 and 530–539.
        view.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 540, 540);

        // Drawing a second time must give the same pixels, so a draw must leave no state that
        // shifts the next picture.
        for (int pass = 0; pass < 2; pass++) {
            Bitmap bitmap = Bitmap.createBitmap(540, 540, Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            // The circle's 12 px ring (faint white) shows just inside the seek bar's 10 px track.
            assertEquals(Color.argb(90, 255, 255, 255), bitmap.getPixel(11, 270));
            // The black track lies over the circle all round: left, right and bottom.
            assertEquals(Color.BLACK, bitmap.getPixel(5, 270));
            assertEquals(Color.BLACK, bitmap.getPixel(534, 270));
            assertEquals(Color.BLACK, bitmap.getPixel(270, 534));
            // At progress 0 the thumb stands at twelve o'clock on the track, draw after draw.
            assertEquals(Color.WHITE, bitmap.getPixel(270, 5));
            // Alpha 0 at (270, 270) means nothing is painted in the middle of the circle.
            assertEquals(0, Color.alpha(bitmap.getPixel(270, 270)));
        }
    }

    @Test
    public void seekBarMadeFromLayoutAttributesDrawsItsTrackAndThumb() {
        Activity activity = Robolectric.buildActivity(TrackingCaloriesActivity.class).setup().get();
        CustomCircularSeekbar seekbar = new CustomCircularSeekbar(activity,
                Robolectric.buildAttributeSet().build());
        // The seek bar is laid out but never measured; the pixels below must come from its
        // laid-out 540 px size alone.
        seekbar.layout(0, 0, 540, 540);
        Bitmap bitmap = Bitmap.createBitmap(540, 540, Bitmap.Config.ARGB_8888);
        seekbar.draw(new Canvas(bitmap));
        assertEquals(Color.BLACK, bitmap.getPixel(5, 270));
        assertEquals(Color.WHITE, bitmap.getPixel(270, 5));
    }
}
