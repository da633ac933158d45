/* Stand-in for Minecraft's Blaze3D (the host): takes vertices and keeps them for the host to read. */
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix3x2f;
import org.joml.Vector2f;

/**
 * Minecraft's VertexConsumer is an interface; this stub instead stores each vertex in a public
 * list.
 */
public class VertexConsumer {
    public static final class Vertex {
        public float x, y, u, v;
        public int color, light;
    }

    public final List<Vertex> vertices = new ArrayList<>();

    public VertexConsumer addVertexWith2DPose(Matrix3x2f pose, float x, float y) {
        Vector2f position = pose.transformPosition(x, y, new Vector2f());
        Vertex vertex = new Vertex();
        vertex.x = position.x;
        vertex.y = position.y;
        vertices.add(vertex);
        return this;
    }

    private Vertex last() { return vertices.get(vertices.size() - 1); }

    public VertexConsumer setColor(int argb) { last().color = argb; return this; }

    public VertexConsumer setUv(float u, float v) { last().u = u; last().v = v; return this; }

    public VertexConsumer setLight(int light) { last().light = light; return this; }
}
