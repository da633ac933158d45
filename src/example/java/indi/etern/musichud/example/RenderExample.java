/*
 * Runs the render layer once on a chosen device from the command line: it picks an OpenGL, Vulkan
 * or validating device and clears a scene target. On Vulkan it also imports a UI image, blits it
 * into the target and exports the target back as a UI image. It then builds gradient text vertices
 * over a made-up font atlas and prints what every recorded render pass did.
 * RenderSystem.initRenderer must run before the scene is built, because Blaze3dScene and its
 * allocator read the active device.
 */
package indi.etern.musichud.example;

import com.mojang.blaze3d.opengl.GlDevice;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.systems.GpuDevice;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.TextureFormat;
import com.mojang.blaze3d.vertex.VertexConsumer;

import icyllis.arc3d.granite.RecordingContext;
import icyllis.arc3d.vulkan.VulkanBackendImage;
import icyllis.arc3d.vulkan.VulkanDevice;
import icyllis.arc3d.vulkan.VulkanImage;
import icyllis.arc3d.vulkan.VulkanImageDesc;
import icyllis.arc3d.vulkan.VulkanImageMutableState;
import icyllis.modernui.core.Core;

import indi.etern.musichud.client.ui.render.gpu.SceneTextureFormat;
import indi.etern.musichud.client.ui.render.gpu.blaze3d.Blaze3dBackends;
import indi.etern.musichud.client.ui.render.gpu.blaze3d.Blaze3dScene;
import indi.etern.musichud.client.ui.render.gpu.blaze3d.SceneGpuTextureImpl;
import indi.etern.musichud.client.ui.render.interop.InteropSource;
import indi.etern.musichud.client.ui.render.interop.InteropTarget;
import indi.etern.musichud.client.ui.render.interop.InteropUsage;
import indi.etern.musichud.client.ui.render.interop.vk.VkInteropBackend;
import indi.etern.musichud.client.ui.render.text.GradientSpec;
import indi.etern.musichud.client.ui.render.text.GradientTextRenderState;
import indi.etern.musichud.client.ui.render.text.GradientTextRun;
import indi.etern.musichud.client.ui.render.text.TextEdgeFade;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.blaze3d.validation.ValidationGpuDevice;
import net.vulkanmod.render.engine.VkGpuDevice;

import org.joml.Matrix3x2f;

/** Plays the host (the stand-ins in stubs/) and runs the render layer once: DEVICE WIDTH HEIGHT TEXT... */
public final class RenderExample {
    public static void main(String[] args) {
        // A missing first argument throws ArrayIndexOutOfBoundsException and an unknown name
        // throws here, before any device is set up; the validation choice wraps a Vulkan device,
        // not an OpenGL one.
        GpuDevice device = switch (args[0]) {
            case "opengl" -> new GpuDevice(new GlDevice());
            case "vulkan" -> new GpuDevice(new VkGpuDevice());
            case "validation" -> new ValidationGpuDevice(new VkGpuDevice());
            default -> throw new IllegalArgumentException("Device must be opengl, vulkan or validation");
        };
        // Non-numeric sizes throw NumberFormatException; a zero or oversize value passes here and
        // is refused later by createTarget.
        int width = Integer.parseInt(args[1]), height = Integer.parseInt(args[2]);
        // Every argument from the fourth on is joined with single spaces, so Hello and world
        // passed as two arguments render as one run of 11 characters.
        String text = String.join(" ", List.of(args).subList(3, args.length));
        RenderSystem.initRenderer(device);
        // Only a Vulkan device gets a UI recording context; the Vulkan interop tests set one up
        // the same way before they create the backend.
        if (Blaze3dBackends.isVulkan(device)) Core.setUiRecordingContext(new RecordingContext(new VulkanDevice()));
        System.out.printf("OpenGL %b, Vulkan %b, VulkanMod loaded %b, VulkanMod device %b%n", Blaze3dBackends.isOpenGl(device),
            Blaze3dBackends.isVulkan(device), Blaze3dBackends.isVulkanModLoaded(), Blaze3dBackends.isVulkanModDevice(device));

        // VkInteropBackend.create gives null unless the active device is a VulkanMod one, so on
        // OpenGL the scene has no interop and the import and export block below is skipped;
        // try-with-resources closes the scene's renderer at the end.
        try (Blaze3dScene scene = new Blaze3dScene(VkInteropBackend.create())) {
            SceneGpuTextureImpl target = null;
            try {
                // A width of 0 or one over the device's maximum texture size is refused with
                // IllegalArgumentException, leaving target null, so the text below gets no edge
                // fade and nothing is closed for it.
                target = scene.createTarget(SceneTextureFormat.RGBA8, width, height);
                System.out.printf("Target %dx%d, %s, allocated %s%n", target.width(), target.height(), target.format(), target.actualFormat());
                scene.clear(target, 0xFF101018);
            } catch (IllegalArgumentException refused) {
                System.out.println("Target refused: " + refused.getMessage());
            }
            if (target != null && scene.interop() != null) {
                var desc = new VulkanImageDesc(0, 0, 37, 0, 4, 0, 1, 11, 256, 128, 1, 1, 1, 1, 0);
                // The wrapped image's reference is handed to importImage, which takes ownership of
                // it, so it is not released here.
                VulkanImage uiImage = VulkanImage.wrap(new VulkanDevice(), new VulkanBackendImage(0x5EED, desc, new VulkanImageMutableState(5, -1), null));
                // The import is closed when this block ends, after the pass that reads it.
                try (InteropSource source = scene.interop().importImage(uiImage, InteropUsage.SAMPLE)) {
                    // Samples the imported image as Sampler0 in a fullscreen blit into the target,
                    // with no uniforms; draw brackets the pass with the backend's beginRead and
                    // endRead.
                    scene.draw(scene.pipeline("blit").withSampler("Sampler0").build(), target, Map.of("Sampler0", source), new GpuSampler(), Map.of());
                }
                // Only SAMPLE exports are asked for; the interop tests show that a RENDER request
                // returns null.
                try (InteropTarget exported = scene.interop().exportTexture(target, InteropUsage.SAMPLE)) {
                    System.out.printf("Exported image %dx%d%n", exported.arcImage().getWidth(), exported.arcImage().getHeight());
                }
            }

            // The host's font atlas: 16x16 cells, one a character; the glyphs stand 6 pixels apart.
            GpuTexture atlas = device.createTexture(() -> "font", GpuTexture.USAGE_TEXTURE_BINDING, TextureFormat.RGBA8, 128, 128, 1, 1);
            List<GradientTextRun.Glyph> glyphs = new ArrayList<>();
            for (int i = 0; i < text.length(); i++) {
                // Picks the atlas cell from the character code: the low four bits give the column
                // and the next four the row, so 'A' (65) gives column 1, row 4, u 0.0625, v 0.25.
                float u = (text.charAt(i) & 15) / 16f, v = (text.charAt(i) >> 4 & 15) / 16f;
                // Each glyph quad is 6 wide and 8 tall, the i-th starting at x 6i, with UVs
                // covering one 1/16 cell.
                glyphs.add(new GradientTextRun.Glyph(i * 6, 0, i * 6 + 6, 8, u, v, u + 1 / 16f, v + 1 / 16f));
            }
            // Uses the host's text pipeline location with a view of the atlas and a default
            // sampler.
            var run = new GradientTextRun(RenderPipeline.builder().withLocation(Identifier.fromNamespaceAndPath("minecraft", "pipeline/text")).build(),
                device.createTextureView(atlas), new GpuSampler(), glyphs);
            // Offsets the run by 4,4 and blends from the first to the second ARGB colour across
            // the run at full alpha. With a target, it fades the text over 16 pixels inside the
            // screen edges 0 and width. No scissor area is passed.
            var state = new GradientTextRenderState(new Matrix3x2f().translate(4, 4), run, new GradientSpec(0xFFFF5555, 0xFF5555FF),
                1, target != null ? new TextEdgeFade(0, width, 16) : TextEdgeFade.NONE, null);
            // As the host's GUI renderer would: pipeline, texture setup, vertices.
            VertexConsumer consumer = new VertexConsumer();
            // Writes four vertices per glyph into the consumer, which keeps them in its vertices
            // list.
            state.buildVertices(consumer);
            var vertices = consumer.vertices;
            // With a target and a width of at least 8, the first vertex lands at screen x 4, so
            // the fade gives 4/16 and its alpha is round(255 × 0.25) = 64, printing 40FF5555; the
            // last vertex sits at the run's right end, where the gradient reaches the second
            // colour.
            System.out.printf("Text: pipeline %s, atlas bound %b, %d vertices, first colour %08X, last colour %08X%n", state.pipeline().location(),
                state.textureSetup().texture() == run.texture(), vertices.size(), vertices.get(0).color, vertices.get(vertices.size() - 1).color);
            // The device records every pass opened on it, so this lists the target clear and, with
            // interop, the blit, in the order they were opened.
            for (RenderPass pass : device.passes) {
                System.out.printf("Pass '%s' into %dx%d: clear %s, pipeline %s, textures %s, uniforms %s, %d vertices%n", pass.label,
                    pass.target.texture().getWidth(0), pass.target.texture().getHeight(0),
                    pass.clearColor.isPresent() ? String.format("%08X", pass.clearColor.getAsInt()) : "none", pass.pipeline == null ? "none" : pass.pipeline.location(),
                    pass.textures, pass.uniforms, pass.vertices);
            }
            // The target is outside try-with-resources, so it is closed by hand; the scene tests
            // show a second close is harmless.
            if (target != null) target.close();
            atlas.close();
        }
    }
}
