/* Stand-in for Minecraft's Blaze3D (the host): an OpenGL texture. */
package com.mojang.blaze3d.opengl;

import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.TextureFormat;

public class GlTexture extends GpuTexture {
    public GlTexture(int usage, TextureFormat format, int width, int height) { super(usage, format, width, height); }
}
