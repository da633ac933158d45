/* Stand-in for Minecraft's Blaze3D (the host): texture formats. */
package com.mojang.blaze3d.textures;

public enum TextureFormat { RGBA8, RGBA16F }
