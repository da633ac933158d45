/* Stand-in for Minecraft's Blaze3D (the host): the vertex formats that the render layer names. */
package com.mojang.blaze3d.vertex;

public final class DefaultVertexFormat {
    public static final VertexFormat EMPTY = new VertexFormat(), POSITION_TEX = new VertexFormat();

    private DefaultVertexFormat() {}
}
