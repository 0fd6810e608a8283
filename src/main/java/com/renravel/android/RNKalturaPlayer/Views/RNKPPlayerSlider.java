/*
 * Builds the SeekBar drawables for the player controls in code: a three-layer track and a ringed
 * oval thumb, both tinted with one given colour. Both methods are static and build new drawables
 * on each call.
 */
package com.renravel.android.RNKalturaPlayer.Views;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.view.Gravity;

public class RNKPPlayerSlider {

    /**
     * The three layers get the ids that ProgressBar looks up, so it can drive each layer from its
     * own progress value. Background and secondary progress are both grey, so a secondary progress
     * value does not show apart from the rest of the track.
     */
    public static Drawable CreateProgressDrawable(int color) {
        ShapeDrawable bckgrndDr = new ShapeDrawable(new RectShape());
        bckgrndDr.setIntrinsicWidth(5);
        bckgrndDr.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);

        ShapeDrawable secProgressDr = new ShapeDrawable(new RectShape());
        secProgressDr.setIntrinsicWidth(5);
        secProgressDr.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);

        // ProgressBar sets this layer's level from 0 to 10000, and the ScaleDrawable shows that
        // fraction of its width from the left, with height left unscaled by the -1. Example:
        // progress 25 of max 100 gives level 2500, so the left quarter of the track is filled with
        // the colour.
        Drawable progressDr = new ScaleDrawable(new ColorDrawable(color), Gravity.LEFT, 1.0f, -1);

        LayerDrawable resultDr = new LayerDrawable(new Drawable[]{bckgrndDr, secProgressDr, progressDr});

        resultDr.setId(0, android.R.id.background);
        resultDr.setId(1, android.R.id.secondaryProgress);
        resultDr.setId(2, android.R.id.progress);

        return resultDr;
    }

    public static Drawable CreateThumb(int color) {
        ShapeDrawable thumb = new ShapeDrawable(new OvalShape());
        // SRC_ATOP tints the white fill with the given colour, so the paint's own white does not
        // show.
        thumb.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        thumb.setIntrinsicHeight(50);
        thumb.setIntrinsicWidth(50);
        thumb.getPaint().setStyle(Paint.Style.FILL);
        thumb.getPaint().setColor(Color.WHITE);

        ShapeDrawable border = new ShapeDrawable(new OvalShape());
        border.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        border.setIntrinsicHeight(80);
        border.setIntrinsicWidth(80);
        // A 2 px white ring 80 px across, drawn around the filled oval.
        border.getPaint().setStyle(Paint.Style.STROKE);
        border.getPaint().setStrokeWidth(2);

        // Layers draw in array order, so the ring sits underneath the coloured oval.
        LayerDrawable resultDr = new LayerDrawable(new Drawable[]{border, thumb});
        // Insets keep the 50 px oval centred inside the 80 px ring.
        resultDr.setLayerInset(1, 15, 15, 15, 15);

        return resultDr;
    }
}
