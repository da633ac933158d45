/* Stand-in for arc3d (ModernUI's renderer): the Vulkan device. */
package icyllis.arc3d.vulkan;

import icyllis.arc3d.engine.Device;

public class VulkanDevice extends Device {}
