/*
 * A backend wraps UI-side images as sources that scene passes can sample, and wraps scene textures
 * as images the UI can draw. It also reports its capabilities and frame-timing needs.
 */
package indi.etern.musichud.client.ui.render.interop;

import icyllis.arc3d.engine.Image;

import indi.etern.musichud.client.ui.render.gpu.SceneGpuTexture;

import org.jetbrains.annotations.Nullable;

/** Shares images between the UI renderer and the scene's GPU API. */
public interface SceneInteropBackend {
    InteropCapabilities capabilities();

    boolean delaysExportedTextures();

    boolean requiresMidFrameSubmit();

    /** Takes ownership of the image reference; null when the image cannot be imported. */
    @Nullable InteropSource importImage(@Nullable Image image, InteropUsage usage);

    /** Null when the texture cannot be exported for that usage. */
    @Nullable InteropTarget exportTexture(@Nullable SceneGpuTexture texture, InteropUsage usage);

    /**
     * Blaze3dScene.draw calls this on every source before a pass and calls endRead after it, even
     * when the pass throws; in the Vulkan tests these calls carry the image layout across.
     */
    void beginRead(InteropSource source);

    void endRead(InteropSource source);
}
