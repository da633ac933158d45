/* Stand-in for Minecraft's Blaze3D (the host): the OpenGL backend. */
package com.mojang.blaze3d.opengl;

import com.mojang.blaze3d.systems.GpuDeviceBackend;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.TextureFormat;

import java.util.function.Supplier;

public class GlDevice implements GpuDeviceBackend {
    @Override public String getBackendName() { return "OpenGL"; }

    /**
     * Fixed here; Minecraft's OpenGL device queries the driver's limit instead.
     */
    @Override public int getMaxTextureSize() { return 16384; }

    @Override
    public GpuTexture createTexture(Supplier<String> label, int usage, TextureFormat format,
                                    int width, int height, int depthOrLayers, int mipLevels) {
        return new GlTexture(usage, format, width, height);
    }
}
