/* Stand-in for Minecraft's Blaze3D (the host): the GPU device. It keeps every pass run on it for the host to read. */
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.textures.TextureFormat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class GpuDevice {
    private final GpuDeviceBackend backend;
    public final List<RenderPass> passes = new ArrayList<>();

    public GpuDevice(GpuDeviceBackend backend) { this.backend = backend; }

    public String getBackendName() { return backend.getBackendName(); }

    public int getMaxTextureSize() { return backend.getMaxTextureSize(); }

    public GpuTexture createTexture(Supplier<String> label, int usage, TextureFormat format,
                                    int width, int height, int depthOrLayers, int mipLevels) {
        return backend.createTexture(label, usage, format, width, height, depthOrLayers, mipLevels);
    }

    public GpuTextureView createTextureView(GpuTexture texture) { return new GpuTextureView(texture); }

    /**
     * Size, usage and label are ignored here, while Blaze3D allocates a GPU buffer of that size.
     */
    public GpuBuffer createBuffer(Supplier<String> label, int usage, long size) { return new GpuBuffer(); }

    public CommandEncoder createCommandEncoder() { return new CommandEncoder(this); }
}
