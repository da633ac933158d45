/* Stand-in for Minecraft (the host): the textures a GUI element is drawn with. */
package net.minecraft.client.gui.render;

import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.textures.GpuTextureView;

public record TextureSetup(GpuTextureView texture, GpuSampler sampler, boolean lightmap) {
    public static TextureSetup singleTextureWithLightmap(GpuTextureView texture, GpuSampler sampler) {
        return new TextureSetup(texture, sampler, true);
    }
}
