/*
 * Gives an alpha factor that ramps linearly in from both screen edges.
 */
package indi.etern.musichud.client.ui.render.text;

/** Fades text out over a width inside a left and a right screen edge. */
public record TextEdgeFade(float left, float right, float width) {
    public static final TextEdgeFade NONE = new TextEdgeFade(0, 0, 0);

    /** The alpha factor at a screen x: 0 at an edge, 1 from the fade width inward. */
    public float alphaAt(float x) {
        // A zero or negative width turns the fade off, which is how NONE works.
        if (width <= 0) return 1;
        // With edges 10 and 100 and width 12, x 16 gives min(6, 84)/12 = 0.5; points outside the
        // edges clamp to 0.
        return Math.max(0, Math.min(1, Math.min(x - left, right - x) / width));
    }
}
