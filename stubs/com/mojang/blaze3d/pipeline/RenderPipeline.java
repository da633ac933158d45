/* Stand-in for Minecraft's Blaze3D (the host): a render pipeline and its builder. */
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.Optional;

import net.minecraft.resources.Identifier;

public record RenderPipeline(Identifier location, Identifier vertexShader, Identifier fragmentShader) {
    public static Builder builder() { return new Builder(); }

    public static final class Builder {
        private Identifier location, vertexShader, fragmentShader;

        public Builder withLocation(Identifier value) { location = value; return this; }

        public Builder withVertexShader(Identifier value) { vertexShader = value; return this; }

        public Builder withFragmentShader(Identifier value) { fragmentShader = value; return this; }

        /**
         * These five setters drop their arguments here, while Blaze3D's builder stores them in the
         * built pipeline.
         */
        public Builder withVertexFormat(VertexFormat format, VertexFormat.Mode mode) { return this; }

        public Builder withDepthStencilState(Optional<?> state) { return this; }

        public Builder withCull(boolean cull) { return this; }

        public Builder withColorTargetState(ColorTargetState state) { return this; }

        public Builder withSampler(String name) { return this; }

        public RenderPipeline build() {
            return new RenderPipeline(location, vertexShader, fragmentShader);
        }
    }
}
