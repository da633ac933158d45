/*
 * Checks the Vulkan interop backend on a VulkanMod device with a UI recording context. It tests
 * that the backend exists only there and that an imported UI image is sampled by a scene pass,
 * with its layout carried both ways and everything released on close. It also tests that a
 * non-Vulkan image is refused yet released, and that a target exports for sampling only, under
 * NeoForge validation too.
 */
package indi.etern.musichud.client.ui.render.interop.vk;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.opengl.GlDevice;
import com.mojang.blaze3d.systems.GpuDevice;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.GpuSampler;

import icyllis.arc3d.engine.Image;
import icyllis.arc3d.granite.GraniteImage;
import icyllis.arc3d.granite.RecordingContext;
import icyllis.arc3d.vulkan.VulkanBackendImage;
import icyllis.arc3d.vulkan.VulkanDevice;
import icyllis.arc3d.vulkan.VulkanImage;
import icyllis.arc3d.vulkan.VulkanImageDesc;
import icyllis.arc3d.vulkan.VulkanImageMutableState;
import icyllis.modernui.core.Core;

import indi.etern.musichud.client.ui.render.gpu.SceneTextureFormat;
import indi.etern.musichud.client.ui.render.gpu.blaze3d.Blaze3dScene;
import indi.etern.musichud.client.ui.render.gpu.blaze3d.BlazeTextureViewRef;
import indi.etern.musichud.client.ui.render.gpu.blaze3d.gl.NeoForgeValidationBridge;
import indi.etern.musichud.client.ui.render.interop.InteropSource;
import indi.etern.musichud.client.ui.render.interop.InteropTarget;
import indi.etern.musichud.client.ui.render.interop.InteropUsage;

import java.util.List;
import java.util.Map;

import net.neoforged.neoforge.client.blaze3d.validation.ValidationGpuDevice;
import net.vulkanmod.gl.VkGlTexture;
import net.vulkanmod.render.engine.VkGpuDevice;
import net.vulkanmod.render.engine.VkGpuTexture;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class VkInteropBackendTest {
    private final GpuDevice device = new GpuDevice(new VkGpuDevice());

    @BeforeEach
    void host() {
        RenderSystem.initRenderer(device);
        // Every test starts with a fresh VulkanMod host and a fresh UI recording context.
        Core.setUiRecordingContext(new RecordingContext(new VulkanDevice()));
    }

    @Test
    void isCreatedOnlyOnAVulkanModDevice() {
        assertNotNull(VkInteropBackend.create());
        RenderSystem.initRenderer(new GpuDevice(new GlDevice()));
        // After the host is switched to OpenGL, the same call gives null.
        assertNull(VkInteropBackend.create());
    }

    @Test
    void importedImageIsSampledByAScenePassAndReleasedOnClose() {
        // The source reports this image's width as 40, and its handle 77 is checked on the
        // imported texture below.
        var desc = new VulkanImageDesc(0, 0, 37, 0, 4, 0, 1, 11, 40, 20, 1, 1, 1, 1, 0);
        VulkanImage image = VulkanImage.wrap(new VulkanDevice(),
            new VulkanBackendImage(77L, desc, new VulkanImageMutableState(5, -1), null));
        try (Blaze3dScene scene = new Blaze3dScene(VkInteropBackend.create())) {
            InteropSource source = scene.interop().importImage(image, InteropUsage.SAMPLE);
            assertEquals(40, source.width());
            var view = ((BlazeTextureViewRef) source).view();
            var texture = (VkGpuTexture) view.texture();
            assertEquals(77L, texture.getVulkanImage().getId());
            // The import registers its image in VulkanMod's GL texture table under the texture's
            // GL id, and close removes it.
            assertSame(texture.getVulkanImage(), VkGlTexture.getImage(texture.glId()));

            // The layout set on the UI image before the pass is copied onto the scene's image when
            // the read begins.
            image.setLayout(7);
            scene.draw(scene.pipeline("blit").build(), scene.createTarget(SceneTextureFormat.RGBA8, 40, 20), Map.of("Sampler0", source), new GpuSampler(), Map.of());
            assertEquals(7, texture.getVulkanImage().getCurrentLayout());
            texture.getVulkanImage().setCurrentLayout(2);
            // endRead is called by hand after draw's own call, to show that the scene image's
            // layout is copied back to the UI image.
            scene.interop().endRead(source);
            assertEquals(2, image.getLayout());

            source.close();
            assertTrue(view.isClosed() && texture.isClosed());
            assertNull(VkGlTexture.getImage(texture.glId()));
            // Closing drops the reference importImage took over, leaving the count at 0.
            assertEquals(0, image.getRefCnt());
        }
    }

    @Test
    void nonVulkanImageIsReleased() {
        Image image = new Image(8, 8);
        // A plain engine Image is not a Vulkan image, so the import gives null but still releases
        // the reference it took.
        assertNull(VkInteropBackend.create().importImage(image, InteropUsage.SAMPLE));
        assertEquals(0, image.getRefCnt());
    }

    @Test
    void targetIsExportedForSamplingOnlyThroughValidationToo() {
        // Runs once on the plain VulkanMod device and once under NeoForge validation,
        // reinitialising RenderSystem before each scene.
        for (GpuDevice host : List.of(device, new ValidationGpuDevice(new VkGpuDevice()))) {
            RenderSystem.initRenderer(host);
            try (Blaze3dScene scene = new Blaze3dScene(VkInteropBackend.create());
                 var target = scene.createTarget(SceneTextureFormat.RGBA8, 96, 48)) {
                // RENDER exports are refused with null.
                assertNull(scene.interop().exportTexture(target, InteropUsage.RENDER));
                InteropTarget exported = scene.interop().exportTexture(target, InteropUsage.SAMPLE);
                assertEquals(96, exported.arcImage().getWidth());
                // Under validation the target's texture is wrapped, so it is unwrapped to reach
                // the VkGpuTexture before the handles are compared.
                var vkImage = ((VkGpuTexture) NeoForgeValidationBridge.unwrapValidation(target.gpuTexture())).getVulkanImage();
                var arc = (VulkanImage) ((GraniteImage) exported.arcImage()).getView().proxy().getImage();
                // The exported Arc3D image points at the same Vulkan image handle as the scene
                // texture.
                assertEquals(vkImage.getId(), arc.getBackendImage().handle());
                exported.close();
                // Closing the export drops its Arc3D image's count to 0; try-with-resources closes
                // the target itself.
                assertEquals(0, arc.getRefCnt());
            }
        }
    }
}
