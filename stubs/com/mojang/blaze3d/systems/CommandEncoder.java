/* Stand-in for Minecraft's Blaze3D (the host): opens render passes and records them on its device. */
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.textures.GpuTextureView;

import java.util.OptionalInt;
import java.util.function.Supplier;

public class CommandEncoder {
    private final GpuDevice device;

    CommandEncoder(GpuDevice device) { this.device = device; }

    public RenderPass createRenderPass(Supplier<String> label, GpuTextureView target, OptionalInt clearColor) {
        RenderPass pass = new RenderPass(label.get(), target, clearColor);
        device.passes.add(pass);
        return pass;
    }
}
