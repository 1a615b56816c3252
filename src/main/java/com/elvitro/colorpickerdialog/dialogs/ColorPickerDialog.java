/*
 * A DialogFragment that keeps every setting except the listener in its arguments Bundle, so those
 * settings survive the fragment being re-created. onCreateDialog reads the Bundle, builds the
 * view, and routes the slider and the swatches through setColor. setColor updates both the colour
 * field and the preview. The listener lives only in a field.
 */
package com.elvitro.colorpickerdialog.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.DialogFragment;

import com.elvitro.drawingboard.R;

/**
 * A colour picker: preset swatches, an alpha slider, and a preview of the
 * colour. A swatch sets the colour's RGB and keeps the alpha; confirming hands the ARGB colour to
 * the listener and closes. Set it up with the with* calls, then show(FragmentManager, tag).
 */
public class ColorPickerDialog extends DialogFragment {

    /**
     * Receives the dialog itself and the chosen colour as one ARGB int.
     */
    public interface OnColorPickedListener {
        void onColorPicked(ColorPickerDialog dialog, int color);
    }

    /**
     * Keys into the arguments Bundle; each with* call writes one of them and onCreateDialog reads
     * them back.
     */
    private static final String KEY_TITLE = "title";
    private static final String KEY_THEME = "theme";
    private static final String KEY_COLOR = "color";
    private static final String KEY_PRESETS = "presets";
    private static final String KEY_RADIUS = "radius";
    /**
     * Swatches per row: 12 presets give rows of 5, 5 and 2.
     */
    private static final int COLUMNS = 5;

    private OnColorPickedListener listener;
    /**
     * The colour being edited. It starts from KEY_COLOR and is changed only through setColor.
     */
    private int color;
    /**
     * Assigned in onCreateDialog before the first setColor call, which draws into it.
     */
    private View preview;

    public ColorPickerDialog() {
        // Each with* call uses requireArguments, which throws when there are no arguments.
        // Creating the Bundle here lets those calls work straight after construction.
        setArguments(new Bundle());
    }

    public ColorPickerDialog withTitle(String title) {
        requireArguments().putString(KEY_TITLE, title);
        return this;
    }

    public ColorPickerDialog withTheme(int theme) {
        requireArguments().putInt(KEY_THEME, theme);
        return this;
    }

    public ColorPickerDialog withAlphaEnabled(boolean alphaEnabled) {
        return this;
    }

    public ColorPickerDialog withColor(int color) {
        requireArguments().putInt(KEY_COLOR, color);
        return this;
    }

    public ColorPickerDialog withPresets(int... presets) {
        requireArguments().putIntArray(KEY_PRESETS, presets);
        return this;
    }

    /**
     * Stored in dp and turned into px only when the dialog is built.
     */
    public ColorPickerDialog withCornerRadius(float cornerRadiusDp) {
        requireArguments().putFloat(KEY_RADIUS, cornerRadiusDp);
        return this;
    }

    public ColorPickerDialog withListener(OnColorPickedListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public int getTheme() {
        // Falls back to R.style.ColorPickerDialog when withTheme was never called.
        return requireArguments().getInt(KEY_THEME, R.style.ColorPickerDialog);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        // Without withColor the colour is opaque black, so the slider starts at 255.
        color = args.getInt(KEY_COLOR, Color.BLACK);
        AppCompatDialog dialog = new AppCompatDialog(requireContext(), getTheme());
        View view = LayoutInflater.from(dialog.getContext()).inflate(R.layout.dialog_color_picker, null);

        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        // With no radius set the corners are square.
        background.setCornerRadius(dp(args.getFloat(KEY_RADIUS, 0)));
        view.setBackground(background);

        TextView title = view.findViewById(R.id.tv_picker_title);
        title.setText(args.getString(KEY_TITLE));

        preview = view.findViewById(R.id.v_picker_preview);
        addSwatches(view.findViewById(R.id.ll_picker_presets), args.getIntArray(KEY_PRESETS));

        SeekBar alpha = view.findViewById(R.id.sb_picker_alpha);
        // The slider's range matches the alpha channel, 0 to 255.
        alpha.setMax(255);
        alpha.setProgress(Color.alpha(color));
        alpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Puts the slider value into the top byte and keeps RGB: progress 128 on
                // 0xFF336699 gives 0x80336699.
                setColor((progress << 24) | (color & 0x00FFFFFF));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        setColor(color);

        view.findViewById(R.id.tv_picker_cancel).setOnClickListener(v -> dismiss());
        // OK reports the current colour and then closes. Cancel only closes, and the listener
        // hears nothing.
        view.findViewById(R.id.tv_picker_ok).setOnClickListener(v -> {
            if (listener != null) {
                listener.onColorPicked(this, color);
            }
            dismiss();
        });
        dialog.setContentView(view);
        return dialog;
    }

    /** Rows of round swatches; a swatch's tag is its colour. */
    private void addSwatches(LinearLayout container, int[] presets) {
        // With no presets the row container stays empty.
        if (presets == null) {
            return;
        }
        // Each circle is 36dp wide with a 4dp margin on every side.
        int size = (int) dp(36);
        int margin = (int) dp(4);
        LinearLayout row = null;
        for (int i = 0; i < presets.length; i++) {
            // Index 0 always opens a row, so row is set before the first addView.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(container.getContext());
                container.addView(row);
            }
            View swatch = new View(container.getContext());
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(presets[i]);
            circle.setStroke((int) dp(1), 0x33000000);
            swatch.setBackground(circle);
            swatch.setTag(presets[i]);
            int preset = presets[i];
            // Takes the preset's RGB and keeps the current alpha: 0xFFFF0000 on 0x80336699 gives
            // 0x80FF0000.
            swatch.setOnClickListener(v -> setColor((color & 0xFF000000) | (preset & 0x00FFFFFF)));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            row.addView(swatch, params);
        }
    }

    /**
     * Builds a new drawable each time so the preview shows exactly this colour.
     */
    private void setColor(int color) {
        this.color = color;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(dp(4));
        preview.setBackground(drawable);
    }

    private float dp(float value) {
        // Converts dp to px with the display's density.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
