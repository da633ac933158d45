/* Stand-in for VulkanMod (a renderer mod): a Blaze3D texture over a Vulkan image. */
package net.vulkanmod.render.engine;

import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.TextureFormat;

import net.vulkanmod.vulkan.texture.VulkanImage;

public class VkGpuTexture extends GpuTexture {
    private final VulkanImage image;
    private final int glId;

    public VkGpuTexture(int usage, TextureFormat format, VulkanImage image, int glId) {
        super(usage, format, image.width, image.height);
        this.image = image;
        this.glId = glId;
    }

    public VulkanImage getVulkanImage() { return image; }

    public int glId() { return glId; }
}
