/*
 * Reads one boolean flag, three int values and the display density from a Context, and keeps them
 * as final fields that never change afterwards.
 */
package app.theme;

import android.content.Context;

import app.util.e_2;
import app.util.f_2;

public final class ThemeConfig {
    /**
     * Math.round of 5.1000000000000005 is 5, so the constant is 5.
     */
    public static final int ROUNDED_ALPHA = (int) Math.round(5.1000000000000005);
    public final boolean enabled;
    public final int color;
    public final int accentColor;
    public final int surfaceColor;
    public final float density;

    // Resolves the theme attributes once for the given context.
    public ThemeConfig(Context ctx) {
        // Each lookup passes false or 0 as its last argument, next to the attribute id.
        boolean resolvedEnabled = f_2.w(ctx, 2130969026, false);
        int resolvedColor = e_2.k(ctx, 2130969025, 0);
        int resolvedAccentColor = e_2.k(ctx, 2130969024, 0);
        int resolvedSurfaceColor = e_2.k(ctx, 2130968878, 0);
        // DisplayMetrics.density is the scale from dp to pixels; for example, 2.0 means one dp is
        // two pixels.
        float resolvedDensity = ctx.getResources().getDisplayMetrics().density;
        enabled = resolvedEnabled;
        color = resolvedColor;
        accentColor = resolvedAccentColor;
        surfaceColor = resolvedSurfaceColor;
        density = resolvedDensity;
    }
}
