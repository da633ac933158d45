/* Stand-in for Minecraft's Blaze3D (the host): what a GpuDevice hands its work to. */
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.TextureFormat;

import java.util.function.Supplier;

public interface GpuDeviceBackend {
    String getBackendName();

    int getMaxTextureSize();

    GpuTexture createTexture(Supplier<String> label, int usage, TextureFormat format,
                             int width, int height, int depthOrLayers, int mipLevels);
}
