/*
 * Checks what GradientTextRenderState hands the GUI renderer and how an edge fade lowers alpha. It
 * covers four gradient vertices a glyph with alpha, light and UVs, the run's pipeline, a cached
 * texture setup on the atlas, the scissor area and null bounds. The run has two 6-wide glyphs
 * spanning x 0 to 12 under a red-to-blue gradient.
 */
package indi.etern.musichud.client.ui.render.text;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.opengl.GlTexture;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.textures.TextureFormat;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.client.gui.navigation.ScreenRectangle;

import org.joml.Matrix3x2f;
import org.junit.jupiter.api.Test;

class GradientTextRenderStateTest {
    private final GpuTextureView atlas = new GpuTextureView(new GlTexture(4, TextureFormat.RGBA8, 128, 128));
    private final RenderPipeline pipeline = RenderPipeline.builder().build();
    private final GradientTextRun run = new GradientTextRun(pipeline, atlas, new GpuSampler(), List.of(
        new GradientTextRun.Glyph(0, 0, 6, 8, 0, 0, 0.5f, 0.5f), new GradientTextRun.Glyph(6, 0, 12, 8, 0.5f, 0.5f, 1, 1)));
    private final GradientSpec gradient = new GradientSpec(0xFFFF0000, 0xFF0000FF);

    private static List<VertexConsumer.Vertex> vertices(GradientTextRenderState state) {
        VertexConsumer consumer = new VertexConsumer();
        state.buildVertices(consumer);
        return consumer.vertices;
    }

    @Test
    void guiRendererGetsGradientVerticesPipelineAndTextures() {
        ScreenRectangle scissor = new ScreenRectangle(0, 0, 100, 20);
        // Offset by 10 with alpha 0.5 and a null fade, so alpha comes from the 0.5 alone.
        var state = new GradientTextRenderState(new Matrix3x2f().translate(10, 0), run, gradient, 0.5f, null, scissor);
        var vertices = vertices(state);
        assertEquals(8, vertices.size());
        var first = vertices.get(0);
        assertEquals(10, first.x);
        // The first vertex has t 0 at screen x 10, with alpha round(255 × 0.5) = 128.
        assertEquals(0x80FF0000, first.color);
        assertEquals(0xF000F0, first.light);
        // Vertex 7 is the second glyph's top-right corner at x 12, the run's end, so t 1 gives
        // pure blue; vertex 6 is its bottom-right corner, with v 1.
        assertEquals(0x800000FF, vertices.get(7).color);
        assertEquals(1, vertices.get(6).v);

        assertSame(pipeline, state.pipeline());
        // The texture setup is built once and reused.
        assertSame(state.textureSetup(), state.textureSetup());
        assertSame(atlas, state.textureSetup().texture());
        assertSame(scissor, state.scissorArea());
        assertNull(state.bounds());
    }

    @Test
    void edgeFadeLowersAlphaTowardsAnEdge() {
        // The fade has edges 10 and 100 over width 12. Vertex 0 sits on the edge at screen 10, so
        // its alpha is 0. Vertex 4, at run x 6 and screen 16, gives 6/12, which is 128 (0x80).
        // Vertex 7, at screen 22, gives 12/12, a full 0xFF.
        var fade = new TextEdgeFade(10, 100, 12);
        var vertices = vertices(new GradientTextRenderState(new Matrix3x2f().translate(10, 0), run, gradient, 1, fade, null));
        assertEquals(0, vertices.get(0).color >>> 24);
        assertEquals(0x80, vertices.get(4).color >>> 24);
        assertEquals(0xFF, vertices.get(7).color >>> 24);
    }
}
