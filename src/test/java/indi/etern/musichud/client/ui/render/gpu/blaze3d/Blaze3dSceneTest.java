/*
 * Checks Blaze3dScene on an OpenGL device whose passes list records each render pass. It covers
 * backend detection, target allocation, clearing and closing, refusal of bad sizes, pass bindings
 * and vertex buffer reuse. It also checks that a pass refuses to sample the target it draws into.
 * JUnit makes a new instance per test, so each test gets a fresh device and its pass indices start
 * at 0.
 */
package indi.etern.musichud.client.ui.render.gpu.blaze3d;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.opengl.GlDevice;
import com.mojang.blaze3d.systems.GpuDevice;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;

import indi.etern.musichud.client.ui.render.gpu.SceneTextureFormat;
import indi.etern.musichud.client.ui.render.interop.InteropSource;

import java.util.List;
import java.util.Map;
import java.util.OptionalInt;

import net.vulkanmod.render.engine.VkGpuDevice;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class Blaze3dSceneTest {
    private final GpuDevice device = new GpuDevice(new GlDevice());
    private Blaze3dScene scene;

    /**
     * Implements both interfaces so that Blaze3dScene.draw's cast to BlazeTextureViewRef succeeds;
     * its size is unused and close does nothing.
     */
    record ViewSource(GpuTextureView view) implements InteropSource, BlazeTextureViewRef {
        public int width() { return 0; }
        public int height() { return 0; }
        public void close() {}
    }

    @BeforeEach
    void host() {
        RenderSystem.initRenderer(device);
        // With no interop backend, draw skips beginRead and endRead.
        scene = new Blaze3dScene(null);
    }

    @Test
    void backendIsToldFromTheDeviceOrItsBackendField() {
        GpuDevice vulkanMod = new GpuDevice(new VkGpuDevice());
        // The OpenGL device counts as OpenGL, and VulkanMod reports as loaded even though this
        // device is not a VulkanMod one.
        assertTrue(Blaze3dBackends.isOpenGl(device) && Blaze3dBackends.isVulkanModLoaded());
        assertFalse(Blaze3dBackends.isVulkan(device) || Blaze3dBackends.isVulkanModDevice(device));
        assertTrue(Blaze3dBackends.isVulkan(vulkanMod) && Blaze3dBackends.isVulkanModDevice(vulkanMod));
        // A null device counts as neither OpenGL nor a VulkanMod device, with no exception.
        assertFalse(Blaze3dBackends.isOpenGl(null) || Blaze3dBackends.isVulkanModDevice(null));
    }

    @Test
    void targetIsAllocatedClearedAndClosed() {
        SceneGpuTextureImpl target = scene.createTarget(SceneTextureFormat.RGBA16F, 1920, 1080);
        GpuTexture texture = target.gpuTexture();
        GpuTextureView view = target.view();
        assertEquals(SceneTextureFormat.RGBA16F, target.actualFormat());
        assertEquals(GpuTexture.USAGE_TEXTURE_BINDING | GpuTexture.USAGE_RENDER_ATTACHMENT, texture.usage());
        // RGBA16F takes 8 bytes a pixel: 1920 × 1080 × 8 = 16,588,800.
        assertEquals(16_588_800L, target.byteSize());

        scene.clear(target, 0xFF112233);
        RenderPass clear = device.passes.get(0);
        // The clear opens a pass into the target's own view with that colour and closes it.
        assertSame(view, clear.target);
        assertEquals(OptionalInt.of(0xFF112233), clear.clearColor);
        assertTrue(clear.closed);

        target.close();
        // The second close is ignored; afterwards the texture and view are closed and their
        // getters throw, while the size stays readable.
        target.close();
        assertTrue(texture.isClosed() && view.isClosed());
        assertThrows(IllegalStateException.class, target::view);
        assertThrows(IllegalStateException.class, target::gpuTexture);
        assertEquals(1920, target.width());
    }

    @Test
    void badSizeIsRefusedAndTheAllocationClosed() {
        // 0 and 16385, one past the OpenGL device's 16384 maximum, both fail in the constructor,
        // which must close what was allocated.
        for (int width : new int[] {0, 16385}) {
            var allocated = SceneTextureAllocator.allocate(SceneTextureFormat.RGBA8, width, 64);
            assertThrows(IllegalArgumentException.class,
                () -> new SceneGpuTextureImpl(SceneTextureFormat.RGBA8, allocated, device.getMaxTextureSize()));
            assertTrue(allocated.texture().isClosed() && allocated.view().isClosed());
        }
    }

    @Test
    void passSamplesSourcesWithUniformsAndReusesOneVertexBuffer() {
        SceneGpuTextureImpl target = scene.createTarget(SceneTextureFormat.RGBA8, 64, 32);
        var source = new ViewSource(scene.createTarget(SceneTextureFormat.RGBA8, 8, 8).view());
        var uniform = new GpuBufferSlice(device.createBuffer(() -> "info", 128, 16), 0, 16);
        var pipeline = scene.pipeline("blit").withSampler("Sampler0").build();
        // The blit pipeline uses a flipping fullscreen vertex shader.
        assertEquals("music_hud:core/fullscreen_flip", pipeline.vertexShader().toString());

        scene.draw(pipeline, target, Map.of("Sampler0", source), new GpuSampler(), Map.of("Info", uniform));
        // A second draw with no sources or uniforms still gets a pass of its own.
        scene.draw(pipeline, target, Map.of(), new GpuSampler(), Map.of());
        RenderPass first = device.passes.get(0);
        assertEquals(List.of("Sampler0"), first.textures);
        assertEquals(List.of("Info"), first.uniforms);
        // Three vertices: the pass draws one fullscreen triangle.
        assertEquals(3, first.vertices);
        // Both passes draw from the same vertex buffer, which closing the scene releases; the
        // second close is ignored.
        assertSame(first.vertexBuffer, device.passes.get(1).vertexBuffer);

        scene.close();
        scene.close();
        assertTrue(first.vertexBuffer.isClosed());
    }

    @Test
    void passRefusesToSampleItsOwnTarget() {
        SceneGpuTextureImpl target = scene.createTarget(SceneTextureFormat.RGBA8, 64, 32);
        var pipeline = scene.pipeline("blit").build();
        // The check compares underlying textures, not views, so a new view of the target's texture
        // is refused as well.
        for (var view : List.of(target.view(), device.createTextureView(target.gpuTexture()))) {
            assertThrows(IllegalArgumentException.class, () -> scene.draw(pipeline, target,
                Map.of("Sampler0", new ViewSource(view)), new GpuSampler(), Map.of()));
        }
        // The refusal happens before any pass opens, so nothing is recorded.
        assertTrue(device.passes.isEmpty());
    }
}
