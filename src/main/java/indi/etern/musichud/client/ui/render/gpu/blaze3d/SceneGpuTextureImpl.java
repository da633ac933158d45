/*
 * Owns one scene render target, a GPU texture plus its view, and reports its size, its requested
 * and actual format, and its memory size. The constructor takes ownership of an allocation and
 * closes both parts itself when the size is rejected, so callers must not close them again after
 * that exception. The view and texture accessors throw once the target is closed. close may be
 * called repeatedly and must run on the render thread.
 */
package indi.etern.musichud.client.ui.render.gpu.blaze3d;

import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;

import indi.etern.musichud.client.ui.render.gpu.SceneGpuTexture;
import indi.etern.musichud.client.ui.render.gpu.SceneTextureFormat;

import java.util.OptionalInt;

public final class SceneGpuTextureImpl implements SceneGpuTexture, AutoCloseable {
    private final SceneTextureFormat format, actualFormat;
    private final GpuTexture texture;
    private final GpuTextureView view;
    private boolean closed;

    SceneGpuTextureImpl(SceneTextureFormat format, SceneTextureAllocator.SceneAllocatedTexture allocated, int maxSize) {
        RenderSystem.assertOnRenderThread();
        int width = allocated.texture().getWidth(0), height = allocated.texture().getHeight(0);
        // Size is read from mip level 0 and must lie in 1..maxSize on both axes. With maxSize
        // 4096, both 0x0 and 4097x1 are rejected.
        if (width < 1 || height < 1 || width > maxSize || height > maxSize) {
            allocated.view().close(); allocated.texture().close();
            throw new IllegalArgumentException("Invalid scene target size: " + width + "x" + height);
        }
        this.format = format; actualFormat = allocated.actualFormat(); texture = allocated.texture(); view = allocated.view();
    }

    GpuTextureView view() {
        if (closed) throw new IllegalStateException("Scene target is closed");
        return view;
    }

    public GpuTexture gpuTexture() { if (closed) throw new IllegalStateException("Scene target is closed"); return texture; }

    void clear(int rgba) {
        RenderSystem.assertOnRenderThread();
        if (closed) throw new IllegalStateException("Scene target is closed");
        // Opening a render pass with a clear color and closing it at once clears the target
        // without drawing anything; the pass is closed only when non-null.
        RenderPass pass = RenderSystem.getDevice().createCommandEncoder()
            .createRenderPass(() -> "MusicHud scene clear", view, OptionalInt.of(rgba));
        if (pass != null) pass.close();
    }

    @Override public int width() { return texture.getWidth(0); }
    @Override public int height() { return texture.getHeight(0); }
    @Override public SceneTextureFormat format() { return format; }
    @Override public SceneTextureFormat actualFormat() { return actualFormat; }
    /**
     * Bytes per pixel follow the actual format: 8 for RGBA16F, otherwise 4. A 1920x1080 RGBA16F
     * target reports 16,588,800 bytes, and the long cast keeps large products from overflowing
     * int.
     */
    long byteSize() { return (long) width() * height() * (actualFormat == SceneTextureFormat.RGBA16F ? 8L : 4L); }
    @Override public boolean isClosed() { return closed; }

    @Override public void close() {
        RenderSystem.assertOnRenderThread();
        // Marking closed before releasing makes a second call return early. The finally clause
        // still closes the texture if closing the view throws.
        if (closed) return;
        closed = true;
        // Close the view before its texture.
        try { view.close(); } finally { texture.close(); }
    }
}
