/* Stand-in for arc3d (ModernUI's renderer): a Vulkan image, with the layout arc3d tracks for it. */
package icyllis.arc3d.vulkan;

import icyllis.arc3d.engine.Image;

public class VulkanImage extends Image {
    private final VulkanBackendImage backendImage;
    private int layout;

    private VulkanImage(VulkanBackendImage backendImage) {
        super(backendImage.desc().width(), backendImage.desc().height());
        this.backendImage = backendImage;
        layout = backendImage.state().layout();
    }

    public static VulkanImage wrap(VulkanDevice device, VulkanBackendImage backendImage) {
        return new VulkanImage(backendImage);
    }

    public VulkanBackendImage getBackendImage() { return backendImage; }

    public int getLayout() { return layout; }

    public void setLayout(int layout) { this.layout = layout; }
}
