/* Stand-in for Minecraft's Blaze3D (the host): a texture with its usage, size and closed state. */
package com.mojang.blaze3d.textures;

/**
 * Blaze3D's texture also takes a label, depth or layer count and mip level count; this stub keeps
 * none of them.
 */
public abstract class GpuTexture implements AutoCloseable {
    public static final int USAGE_COPY_DST = 1, USAGE_COPY_SRC = 2, USAGE_TEXTURE_BINDING = 4,
        USAGE_RENDER_ATTACHMENT = 8;
    private final int usage, width, height;
    private final TextureFormat format;
    private boolean closed;

    protected GpuTexture(int usage, TextureFormat format, int width, int height) {
        this.usage = usage;
        this.format = format;
        this.width = width;
        this.height = height;
    }

    public int getWidth(int mipLevel) { return width >> mipLevel; }

    public int getHeight(int mipLevel) { return height >> mipLevel; }

    public int usage() { return usage; }

    public TextureFormat getFormat() { return format; }

    public boolean isClosed() { return closed; }

    @Override
    public void close() { closed = true; }
}
