/* Stand-in for Minecraft's Blaze3D (the host): a range of a GPU buffer. */
package com.mojang.blaze3d.buffers;

public record GpuBufferSlice(GpuBuffer buffer, long offset, long length) {}
