/* Stand-in for Minecraft's Blaze3D (the host): a vertex format and its draw modes. */
package com.mojang.blaze3d.vertex;

public final class VertexFormat {
    public enum Mode { TRIANGLES }
}
