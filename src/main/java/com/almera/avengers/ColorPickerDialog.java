/*
 * Builds its grid in code when first shown: a swatch for the initial colour, then one for each
 * palette colour that differs from it, so the initial colour appears once and always first. Each
 * swatch's click reports its colour and then dismisses the dialog.
 */
package com.almera.avengers;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.GridLayout;

/**
 * Dialog offering a grid of colour swatches, the initial colour first. Tapping a swatch hands its
 * colour to the listener and closes the dialog.
 */
public class ColorPickerDialog extends Dialog {

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    /**
     * Fourteen palette colours: if the initial colour is one of them the grid shows 14 swatches,
     * otherwise 15.
     */
    private static final int[] COLORS = { Color.BLACK, Color.DKGRAY, Color.GRAY, Color.WHITE,
            Color.RED, Color.rgb(255, 140, 0), Color.YELLOW, Color.GREEN, Color.rgb(0, 128, 0),
            Color.CYAN, Color.BLUE, Color.MAGENTA, Color.rgb(128, 0, 128), Color.rgb(139, 69, 19) };

    private final int initialColor;
    private final OnColorSelectedListener listener;

    public ColorPickerDialog(Context context, int initialColor, OnColorSelectedListener listener) {
        super(context);
        this.initialColor = initialColor;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        GridLayout grid = new GridLayout(getContext());
        grid.setColumnCount(4);
        grid.setBackgroundColor(Color.LTGRAY);
        // 56 dp converted to pixels, for example 112 px at density 2.0.
        int size = (int) (56 * getContext().getResources().getDisplayMetrics().density);
        addSwatch(grid, initialColor, size);
        for (int color : COLORS) {
            if (color != initialColor) {
                addSwatch(grid, color, size);
            }
        }
        setContentView(grid);
    }

    private void addSwatch(GridLayout grid, final int color, int size) {
        View swatch = new View(getContext());
        swatch.setBackgroundColor(color);
        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        params.width = size;
        params.height = size;
        // These margins are raw pixels and are not scaled by density.
        params.setMargins(4, 4, 4, 4);
        swatch.setLayoutParams(params);
        swatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called before the dialog closes, so it must not be null.
                listener.onColorSelected(color);
                dismiss();
            }
        });
        grid.addView(swatch);
    }
}
