/* Stand-in for VulkanMod (a renderer mod): only its presence is checked. */
package net.vulkanmod.vulkan;

public final class Renderer {}
