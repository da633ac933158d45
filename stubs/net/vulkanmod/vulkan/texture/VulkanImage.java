/* Stand-in for VulkanMod (a renderer mod): a Vulkan image with its handle, format, usage, size and layout. */
package net.vulkanmod.vulkan.texture;

public class VulkanImage {
    public final int format, usage, width, height, mipLevels;
    private final long id;
    private int currentLayout;

    public VulkanImage(long id, int format, int usage, int width, int height, int mipLevels) {
        this.id = id;
        this.format = format;
        this.usage = usage;
        this.width = width;
        this.height = height;
        this.mipLevels = mipLevels;
    }

    public long getId() { return id; }

    public int getCurrentLayout() { return currentLayout; }

    public void setCurrentLayout(int layout) { currentLayout = layout; }
}
