/*
 * Text view that, after applying a text appearance, also applies a line height from that
 * appearance when a boolean theme attribute allows it (default true). The static helper tries the
 * given attribute indices in order and returns the first non-negative pixel size. It resolves
 * theme references through the context's theme and returns -1 if no index gives a size.
 */
package ui.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.d0_2;

import app.util.AppHelpers;

import resources.AttrStyleables;

public final class AppTextView extends d0_2 {
    public static int resolveDimensionPixelSize(Context context, TypedArray typedArray, int... attributeIndices) {
        int dimensionPixelSize = -1;
        // Stops at the first index giving a size of 0 or more; for example, with indices 2 and 4
        // and index 2 unset, index 4's value is returned.
        for (int i = 0; i < attributeIndices.length && dimensionPixelSize < 0; i++) {
            int index = attributeIndices[i];
            TypedValue typedValue = new TypedValue();
            // Type 2 is a theme attribute reference, resolved through the theme
            if (typedArray.getValue(index, typedValue) && typedValue.type == 2) {
                TypedArray obtainStyledAttributes = context.getTheme().obtainStyledAttributes(new int[]{typedValue.data});
                dimensionPixelSize = obtainStyledAttributes.getDimensionPixelSize(0, -1);
                // Recycled straight away because only the single dimension is needed from it.
                obtainStyledAttributes.recycle();
            } else {
                dimensionPixelSize = typedArray.getDimensionPixelSize(index, -1);
            }
        }
        return dimensionPixelSize;
    }

    @Override
    public final void setTextAppearance(Context context, int i) {
        super.setTextAppearance(context, i);
        // The appearance's line height is applied only when the theme flag allows it
        if (AppHelpers.resolveBooleanAttribute(context, 2130969807, true)) {
            TypedArray obtainStyledAttributes = context.getTheme().obtainStyledAttributes(i, AttrStyleables.textAppearanceAttrs);
            // Index 2 is tried before index 4 of the appearance attributes, and the first one
            // found wins.
            int resolveDimensionPixelSize = resolveDimensionPixelSize(getContext(), obtainStyledAttributes, 2, 4);
            obtainStyledAttributes.recycle();
            // -1 means neither attribute gave a size, so the current line height is left
            // unchanged.
            if (resolveDimensionPixelSize >= 0) {
                setLineHeight(resolveDimensionPixelSize);
            }
        }
    }

    public AppTextView(Context context, AttributeSet set, int i) {
        super(context, set, i);
    }
}
