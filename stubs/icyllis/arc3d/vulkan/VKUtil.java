/* Stand-in for arc3d (ModernUI's renderer): Vulkan format helpers. */
package icyllis.arc3d.vulkan;

public final class VKUtil {
    private VKUtil() {}

    /** VkFormat to arc3d's image format: 11 for RGBA8 (37), 21 for RGBA16F (97), 0 for others. */
    public static int vkFormatToImageFormat(int vkFormat) {
        return switch (vkFormat) {
            case 37 -> 11;
            case 97 -> 21;
            default -> 0;
        };
    }
}
