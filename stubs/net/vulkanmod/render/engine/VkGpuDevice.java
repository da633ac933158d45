/* Stand-in for VulkanMod (a renderer mod): its Blaze3D backend, which makes Vulkan textures. */
package net.vulkanmod.render.engine;

import com.mojang.blaze3d.systems.GpuDeviceBackend;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.TextureFormat;

import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Supplier;

import net.vulkanmod.vulkan.texture.VulkanImage;

public class VkGpuDevice implements GpuDeviceBackend {
    private static final AtomicLong NEXT_IMAGE = new AtomicLong(1);

    @Override public String getBackendName() { return "Vulkan"; }

    @Override public int getMaxTextureSize() { return 16384; }

    @Override
    public GpuTexture createTexture(Supplier<String> label, int usage, TextureFormat format,
                                    int width, int height, int depthOrLayers, int mipLevels) {
        // Blaze3D usage bits to VkImageUsageFlags: transfer src 1, transfer dst 2, sampled 4, colour attachment 16.
        int vkUsage = (usage & 1) << 1 | (usage & 2) >> 1 | usage & 4 | (usage & 8) << 1;
        int vkFormat = format == TextureFormat.RGBA16F ? 97 : 37;
        VulkanImage image = new VulkanImage(NEXT_IMAGE.getAndIncrement(), vkFormat, vkUsage, width, height, mipLevels);
        return new VkGpuTexture(usage, format, image, 0);
    }
}
