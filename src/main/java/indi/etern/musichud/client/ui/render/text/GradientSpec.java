/*
 * Interpolates each ARGB byte separately between two packed colours.
 */
package indi.etern.musichud.client.ui.render.text;

/** A gradient from one ARGB colour to another. */
public record GradientSpec(int startArgb, int endArgb) {
    /** The colour at a point from 0 (start) to 1 (end), each channel interpolated. */
    public int colorAt(float t) {
        int color = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int from = startArgb >>> shift & 0xFF, to = endArgb >>> shift & 0xFF;
            // Each byte is rounded, so a channel going from 0xFF to 0x00 at t 0.5 gives
            // round(127.5) = 128.
            color |= Math.round(from + (to - from) * t) << shift;
        }
        return color;
    }
}
