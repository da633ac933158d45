/* Stand-in for arc3d (ModernUI's renderer): how a Vulkan image was created. */
package icyllis.arc3d.vulkan;

public record VulkanImageDesc(int flags, int imageType, int format, int tiling, int usage, int sharingMode,
                              int memoryFlags, int viewFormat, int width, int height, int depth,
                              int arraySize, int mipLevelCount, int sampleCount, int surfaceFlags) {}
