/* Stand-in for VulkanMod (a renderer mod): GL texture ids bound to Vulkan images. */
package net.vulkanmod.gl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import net.vulkanmod.vulkan.texture.VulkanImage;

public final class VkGlTexture {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static final Map<Integer, VulkanImage> BOUND = new ConcurrentHashMap<>();

    private VkGlTexture() {}

    public static int genTextureId() { return NEXT_ID.getAndIncrement(); }

    /** A null image unbinds the id. */
    public static void bindIdToImage(int id, VulkanImage image) {
        if (image == null) BOUND.remove(id); else BOUND.put(id, image);
    }

    public static VulkanImage getImage(int id) { return BOUND.get(id); }
}
