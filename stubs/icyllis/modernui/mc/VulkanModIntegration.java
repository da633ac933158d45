/* Stand-in for ModernUI's VulkanMod integration (a UI mod): shares arc3d Vulkan images with VulkanMod. */
package icyllis.modernui.mc;

import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.TextureFormat;

import icyllis.arc3d.vulkan.VulkanImage;
import icyllis.arc3d.vulkan.VulkanImageDesc;

import net.vulkanmod.gl.VkGlTexture;
import net.vulkanmod.render.engine.VkGpuTexture;

public final class VulkanModIntegration {
    private VulkanModIntegration() {}

    /** A VulkanMod texture over the same image handle, size and format, with a GL id bound to it. */
    public static VkGpuTexture wrapTextureImageFromArc3D(VulkanImage image) {
        VulkanImageDesc desc = image.getBackendImage().desc();
        var vkImage = new net.vulkanmod.vulkan.texture.VulkanImage(image.getBackendImage().handle(),
            desc.format(), desc.usage(), desc.width(), desc.height(), desc.mipLevelCount());
        int glId = VkGlTexture.genTextureId();
        VkGlTexture.bindIdToImage(glId, vkImage);
        TextureFormat format = desc.format() == 97 ? TextureFormat.RGBA16F : TextureFormat.RGBA8;
        return new VkGpuTexture(GpuTexture.USAGE_TEXTURE_BINDING, format, vkImage, glId);
    }

    public static void syncImageLayoutFromArc3D(GpuTexture texture, VulkanImage image) {
        ((VkGpuTexture) texture).getVulkanImage().setCurrentLayout(image.getLayout());
    }

    public static void syncImageLayoutFromVulkan(GpuTexture texture, VulkanImage image) {
        image.setLayout(((VkGpuTexture) texture).getVulkanImage().getCurrentLayout());
    }
}
