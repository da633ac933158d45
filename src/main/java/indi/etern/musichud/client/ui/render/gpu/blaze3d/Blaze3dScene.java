/*
 * Owns one pass renderer, set up for OpenGL or not from the device active at construction, and
 * routes target creation, clears and fullscreen passes to it and to the allocator. draw maps each
 * named source to its Blaze3D view. When an interop backend is present, draw brackets the pass
 * with beginRead and endRead on every source. The device must be initialised before the scene is
 * built.
 */
package indi.etern.musichud.client.ui.render.gpu.blaze3d;

import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.GpuSampler;

import indi.etern.musichud.client.ui.render.gpu.SceneTextureFormat;
import indi.etern.musichud.client.ui.render.interop.InteropSource;
import indi.etern.musichud.client.ui.render.interop.SceneInteropBackend;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/** Scene targets and passes on the active Blaze3D device, with an optional interop backend. */
public final class Blaze3dScene implements AutoCloseable {
    private final @Nullable SceneInteropBackend interop;
    private final SceneNativePassRenderer renderer;

    public Blaze3dScene(@Nullable SceneInteropBackend interop) {
        this.interop = interop;
        // The backend choice is fixed here; a later change of the active device does not update
        // it.
        renderer = new SceneNativePassRenderer(Blaze3dBackends.isOpenGl(RenderSystem.getDevice()));
    }

    public SceneGpuTextureImpl createTarget(SceneTextureFormat format, int width, int height) {
        // SceneGpuTextureImpl checks the size against the device maximum. The tests show that for
        // a size of 0 or one that is too large it throws IllegalArgumentException and closes the
        // fresh allocation.
        return new SceneGpuTextureImpl(format, SceneTextureAllocator.allocate(format, width, height),
            RenderSystem.getDevice().getMaxTextureSize());
    }

    public void clear(SceneGpuTextureImpl target, int rgba) {
        target.clear(rgba);
    }

    public RenderPipeline.Builder pipeline(String fragment) {
        return renderer.pipeline(fragment);
    }

    /** Draws a fullscreen pass into the target, sampling each source under its name. */
    public void draw(RenderPipeline pipeline, SceneGpuTextureImpl target, Map<String, InteropSource> sources,
                     GpuSampler sampler, Map<String, GpuBufferSlice> uniforms) {
        // A LinkedHashMap keeps the sources' iteration order for binding.
        Map<String, SceneNativePassRenderer.BoundTexture> textures = new LinkedHashMap<>();
        sources.forEach((name, source) -> textures.put(name,
            new SceneNativePassRenderer.BoundTexture(((BlazeTextureViewRef) source).view(), sampler)));
        // Reads begin only after all views are collected. endRead runs in finally, so a pass that
        // throws, such as one sampling its own target, still ends every read.
        if (interop != null) sources.values().forEach(interop::beginRead);
        try {
            renderer.draw(pipeline, target.view(), textures, uniforms);
        } finally {
            if (interop != null) sources.values().forEach(interop::endRead);
        }
    }

    public @Nullable SceneInteropBackend interop() {
        return interop;
    }

    @Override
    public void close() {
        // Releases the vertex buffer that all passes share; the tests show that closing twice
        // raises no error.
        renderer.close();
    }
}
