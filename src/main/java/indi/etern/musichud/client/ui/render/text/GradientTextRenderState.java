/*
 * Carries what the GUI renderer needs to draw one gradient text run: a pose matrix, the run, a
 * gradient, an alpha, an edge fade and an optional scissor rectangle. The vertices, the pipeline
 * and the texture all come from the run, and this class passes its stored parameters along to it.
 */
package indi.etern.musichud.client.ui.render.text;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.render.TextureSetup;
import net.minecraft.client.renderer.state.gui.GuiElementRenderState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.joml.Matrix3x2f;

/**
 * GUI element that draws a gradient text run.
 */
public final class GradientTextRenderState implements GuiElementRenderState {

    private final Matrix3x2f pose;
    private final GradientTextRun run;
    private final GradientSpec gradient;
    private final float alpha;
    private final TextEdgeFade fade;
    @Nullable
    private final ScreenRectangle scissorArea;
    @Nullable
    private TextureSetup textureSetup;

    public GradientTextRenderState(Matrix3x2f pose,
                                   GradientTextRun run,
                                   GradientSpec gradient,
                                   float alpha,
                                   TextEdgeFade fade,
                                   @Nullable ScreenRectangle scissorArea) {
        this.pose = pose;
        this.run = run;
        this.gradient = gradient;
        this.alpha = alpha;
        // A null fade is replaced by NONE, so writeVertices never gets null.
        this.fade = fade == null ? TextEdgeFade.NONE : fade;
        this.scissorArea = scissorArea;
    }

    @Override
    public void buildVertices(@NotNull VertexConsumer vertexConsumer) {
        run.writeVertices(vertexConsumer, pose, gradient, alpha, fade);
    }

    @Override
    public @NotNull RenderPipeline pipeline() {
        return run.pipeline();
    }

    @Override
    public @NotNull TextureSetup textureSetup() {
        // The texture setup is built on first request and then cached, since the run's texture and
        // sampler are taken once.
        if (textureSetup == null) {
            textureSetup = TextureSetup.singleTextureWithLightmap(run.texture(), run.sampler());
        }
        return textureSetup;
    }

    @Override
    public @Nullable ScreenRectangle scissorArea() {
        return scissorArea;
    }

    @Override
    public @Nullable ScreenRectangle bounds() {
        return null;
    }
}
