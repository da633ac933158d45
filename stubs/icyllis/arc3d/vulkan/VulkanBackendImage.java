/* Stand-in for arc3d (ModernUI's renderer): a Vulkan image made outside arc3d. */
package icyllis.arc3d.vulkan;

public record VulkanBackendImage(long handle, VulkanImageDesc desc, VulkanImageMutableState state, Object allocation) {}
