/*
 * Turns one text run's glyph rectangles into coloured quads. It first finds the run's horizontal
 * span, then emits four corners per glyph, each coloured by the gradient at its place in that
 * span. Each corner's alpha multiplies the gradient colour's alpha, the caller's alpha and the
 * edge fade at the corner's screen x after the pose.
 */
package indi.etern.musichud.client.ui.render.text;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import org.joml.Matrix3x2f;
import org.joml.Vector2f;

/** The glyph quads of one text run on one font atlas. */
public record GradientTextRun(RenderPipeline pipeline, GpuTextureView texture, GpuSampler sampler, List<Glyph> glyphs) {
    private static final int FULL_BRIGHT = 0xF000F0;

    public record Glyph(float x0, float y0, float x1, float y1, float u0, float v0, float u1, float v1) {}

    /** Four vertices a glyph, coloured by the gradient at their place across the run. */
    public void writeVertices(VertexConsumer consumer, Matrix3x2f pose, GradientSpec gradient, float alpha,
                              TextEdgeFade fade) {
        // The bounds span the whole run, not each glyph, so the gradient runs once across all
        // glyphs; an empty list leaves the bounds at their extremes but writes nothing.
        float left = Float.MAX_VALUE, right = -Float.MAX_VALUE;
        for (Glyph glyph : glyphs) {
            left = Math.min(left, glyph.x0);
            right = Math.max(right, glyph.x1);
        }
        for (Glyph g : glyphs) {
            // The corners go top-left, bottom-left, bottom-right, top-right.
            vertex(consumer, pose, gradient, alpha, fade, left, right, g.x0, g.y0, g.u0, g.v0);
            vertex(consumer, pose, gradient, alpha, fade, left, right, g.x0, g.y1, g.u0, g.v1);
            vertex(consumer, pose, gradient, alpha, fade, left, right, g.x1, g.y1, g.u1, g.v1);
            vertex(consumer, pose, gradient, alpha, fade, left, right, g.x1, g.y0, g.u1, g.v0);
        }
    }

    private static void vertex(VertexConsumer consumer, Matrix3x2f pose, GradientSpec gradient, float alpha,
                               TextEdgeFade fade, float left, float right, float x, float y, float u, float v) {
        // The gradient point uses run coordinates: for glyphs spanning 0 to 12, x 6 gives t 0.5. A
        // zero-width run gets the start colour everywhere.
        int color = gradient.colorAt(right > left ? (x - left) / (right - left) : 0);
        // The fade is measured in screen space, after the pose has moved the point.
        float screenX = pose.transformPosition(x, y, new Vector2f()).x;
        // For an opaque colour at alpha 0.5 with no fade, round(255 × 0.5) = 128 gives 0x80.
        int a = Math.round((color >>> 24) * alpha * fade.alphaAt(screenX));
        // The computed alpha replaces the gradient's alpha byte; the consumer applies the pose to
        // the position, as the text tests' x of 10 under a translate of 10 shows.
        consumer.addVertexWith2DPose(pose, x, y).setColor(a << 24 | color & 0xFFFFFF).setUv(u, v).setLight(FULL_BRIGHT);
    }
}
