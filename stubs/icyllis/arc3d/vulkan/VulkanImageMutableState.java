/* Stand-in for arc3d (ModernUI's renderer): a Vulkan image's starting layout and queue family. */
package icyllis.arc3d.vulkan;

public record VulkanImageMutableState(int layout, int queueFamily) {}
