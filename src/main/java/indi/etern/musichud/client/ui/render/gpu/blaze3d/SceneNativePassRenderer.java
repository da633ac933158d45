/*
 * Builds render pipelines in the music_hud namespace and runs single-draw passes that write one
 * triangle into a destination view. pipeline pairs a fullscreen vertex shader, or its flipped
 * variant, with the named fragment shader and an empty vertex format. meshPipeline pairs
 * same-named vertex and fragment shaders with position-texture vertices. draw creates one small
 * vertex buffer on first use and reuses it until close releases it; both must run on the render
 * thread.
 */
package indi.etern.musichud.client.ui.render.gpu.blaze3d;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.pipeline.ColorTargetState;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.Map;
import java.util.Optional;
import java.util.OptionalInt;

import net.minecraft.resources.Identifier;

final class SceneNativePassRenderer implements AutoCloseable {
    private final boolean flipVertexV; private GpuBuffer fullscreenVertices;
    record BoundTexture(GpuTextureView view, GpuSampler sampler) {}

    SceneNativePassRenderer(boolean flipVertexV) { this.flipVertexV = flipVertexV; }

    /**
     * Both builders set no depth-stencil state, no culling, no blend function and a color mask of
     * 15, which has all four low bits set. flipVertexV is fixed at construction and selects the
     * vertex shader for every pipeline this instance builds.
     */
    public RenderPipeline.Builder pipeline(String fragment) {
        return RenderPipeline.builder()
                .withLocation(id("pipeline/" + fragment))
            .withVertexShader(id(flipVertexV ? "core/fullscreen_flip" : "core/fullscreen"))
                .withFragmentShader(id("core/" + fragment))
            .withVertexFormat(DefaultVertexFormat.EMPTY, VertexFormat.Mode.TRIANGLES)
            .withDepthStencilState(Optional.empty())
            .withCull(false)
            .withColorTargetState(new ColorTargetState(Optional.empty(), 15));
    }

    public static RenderPipeline.Builder meshPipeline(String shader) {
        return RenderPipeline.builder()
            .withLocation(id("pipeline/" + shader))
            .withVertexShader(id("core/" + shader))
            .withFragmentShader(id("core/" + shader))
            .withVertexFormat(DefaultVertexFormat.POSITION_TEX, VertexFormat.Mode.TRIANGLES)
            .withDepthStencilState(Optional.empty())
            .withCull(false)
            .withColorTargetState(new ColorTargetState(Optional.empty(), 15));
    }

    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("music_hud", path);
    }

    public void draw(
        RenderPipeline pipeline,
        GpuTextureView destination,
        Map<String, BoundTexture> textures,
        Map<String, GpuBufferSlice> uniforms
    ) {
        RenderSystem.assertOnRenderThread();
        for (var texture : textures.values()) {
            // A sampled texture is rejected if it is the destination view or shares its underlying
            // texture. The second comparison also catches a different view of the same texture, so
            // a pass never reads the attachment it writes.
            if (texture.view() == destination || texture.view().texture() == destination.texture()) {
                throw new IllegalArgumentException("Scene pass cannot sample its own attachment");
            }
        }
        // A 16-byte buffer is created once and then bound at slot 0 for every pass; the pipelines
        // built by pipeline declare an empty vertex format.
        if (fullscreenVertices == null) {
            fullscreenVertices = RenderSystem.getDevice().createBuffer(
                () -> "MusicHud fullscreen", 32, 16L);
        }
        try (RenderPass pass = RenderSystem.getDevice().createCommandEncoder().createRenderPass(
                () -> "MusicHud scene pass", destination, OptionalInt.empty())) {
            pass.setPipeline(pipeline);
            pass.setVertexBuffer(0, fullscreenVertices);
            textures.forEach((name, texture) -> pass.bindTexture(name, texture.view(), texture.sampler()));
            uniforms.forEach(pass::setUniform);
            // Three vertices make one triangle. Because the pass was opened with no clear color,
            // the destination keeps its existing contents.
            pass.draw(0, 3);
        }
    }

    @Override
    public void close() {
        RenderSystem.assertOnRenderThread();
        // Nulling the field lets a later draw recreate the buffer and makes a repeated close do
        // nothing.
        if (fullscreenVertices != null) { fullscreenVertices.close(); fullscreenVertices = null; }
    }
}
