/*
 * Stand-in for Minecraft's Blaze3D (the host): a render pass that records what is set and drawn.
 * A pipeline whose shader files are not on the classpath is refused, as the host could not compile it.
 */
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.textures.GpuTextureView;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;

import net.minecraft.resources.Identifier;

public class RenderPass implements AutoCloseable {
    public final String label;
    public final GpuTextureView target;
    public final OptionalInt clearColor;
    public final List<String> textures = new ArrayList<>(), uniforms = new ArrayList<>();
    public RenderPipeline pipeline;
    public GpuBuffer vertexBuffer;
    public int vertices;
    public boolean closed;

    RenderPass(String label, GpuTextureView target, OptionalInt clearColor) {
        this.label = label;
        this.target = target;
        this.clearColor = clearColor;
    }

    public void setPipeline(RenderPipeline pipeline) {
        requireShader(pipeline.vertexShader(), ".vsh");
        requireShader(pipeline.fragmentShader(), ".fsh");
        this.pipeline = pipeline;
    }

    private static void requireShader(Identifier shader, String extension) {
        String file = "assets/" + shader.namespace() + "/shaders/" + shader.path() + extension;
        if (RenderPass.class.getClassLoader().getResource(file) == null) {
            throw new IllegalStateException("Shader not found: " + file);
        }
    }

    public void setVertexBuffer(int slot, GpuBuffer buffer) { vertexBuffer = buffer; }

    /**
     * Only the name is kept here, while Blaze3D binds the view and sampler.
     */
    public void bindTexture(String name, GpuTextureView view, GpuSampler sampler) { textures.add(name); }

    public void setUniform(String name, GpuBufferSlice slice) { uniforms.add(name); }

    /**
     * Only adds count to vertices here and ignores first, while Blaze3D submits the draw to the
     * GPU.
     */
    public void draw(int first, int count) { vertices += count; }

    @Override
    public void close() { closed = true; }
}
