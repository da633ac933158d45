/* Stand-in for Minecraft's Blaze3D (the host): a GPU buffer. */
package com.mojang.blaze3d.buffers;

public class GpuBuffer implements AutoCloseable {
    private boolean closed;

    public boolean isClosed() { return closed; }

    @Override
    public void close() { closed = true; }
}
