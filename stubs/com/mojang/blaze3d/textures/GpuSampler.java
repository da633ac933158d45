/* Stand-in for Minecraft's Blaze3D (the host): a texture sampler. */
package com.mojang.blaze3d.textures;

public class GpuSampler {}
