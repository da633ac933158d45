/*
 * Creates the GPU texture and view behind a scene target on whatever device RenderSystem holds at
 * the time of the call. It returns both with the requested format recorded as the allocated one.
 */
package indi.etern.musichud.client.ui.render.gpu.blaze3d;

import com.mojang.blaze3d.systems.GpuDevice;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.textures.TextureFormat;

import indi.etern.musichud.client.ui.render.gpu.SceneTextureFormat;

final class SceneTextureAllocator {
    record SceneAllocatedTexture(GpuTexture texture, GpuTextureView view, SceneTextureFormat actualFormat) {}

    private SceneTextureAllocator() {}

    /** Allocates a sampled render target and its view on the active device. */
    static SceneAllocatedTexture allocate(SceneTextureFormat format, int width, int height) {
        GpuDevice device = RenderSystem.getDevice();
        // Both usages are set so a pass can render into the target and later passes can sample it;
        // RGBA16F maps to half-float and every other format to RGBA8.
        GpuTexture texture = device.createTexture(() -> "MusicHud scene target",
            GpuTexture.USAGE_TEXTURE_BINDING | GpuTexture.USAGE_RENDER_ATTACHMENT,
            format == SceneTextureFormat.RGBA16F ? TextureFormat.RGBA16F : TextureFormat.RGBA8,
            width, height, 1, 1);
        // No size check happens here, so a 0 or oversize request still allocates; the
        // SceneGpuTextureImpl constructor refuses it and closes both.
        return new SceneAllocatedTexture(texture, device.createTextureView(texture), format);
    }
}
