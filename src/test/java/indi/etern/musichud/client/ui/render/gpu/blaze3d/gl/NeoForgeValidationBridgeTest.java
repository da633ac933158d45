/*
 * Checks how NeoForgeValidationBridge moves between NeoForge's validating wrappers and the real
 * OpenGL objects. Textures unwrap through any number of validation layers. Devices unwrap to their
 * real device or come back unchanged. A texture is wrapped only on a validating OpenGL device.
 */
package indi.etern.musichud.client.ui.render.gpu.blaze3d.gl;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.opengl.GlDevice;
import com.mojang.blaze3d.opengl.GlTexture;
import com.mojang.blaze3d.systems.GpuDevice;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.TextureFormat;

import net.neoforged.neoforge.client.blaze3d.validation.ValidationGpuDevice;
import net.neoforged.neoforge.client.blaze3d.validation.ValidationGpuTexture;
import net.vulkanmod.render.engine.VkGpuDevice;

import org.junit.jupiter.api.Test;

class NeoForgeValidationBridgeTest {
    private final GlTexture gl = new GlTexture(GpuTexture.USAGE_TEXTURE_BINDING, TextureFormat.RGBA8, 16, 16);

    @Test
    void unwrapsTexturesAndDevices() {
        // Two nested wrappers still unwrap to the GL texture by both methods.
        GpuTexture wrapped = new ValidationGpuTexture(new ValidationGpuTexture(gl));
        assertSame(gl, NeoForgeValidationBridge.unwrap(wrapped));
        assertSame(gl, NeoForgeValidationBridge.unwrapValidation(wrapped));

        ValidationGpuDevice validating = new ValidationGpuDevice(new GlDevice());
        GpuDevice plain = new GpuDevice(new GlDevice());
        assertSame(validating.getRealDevice(), NeoForgeValidationBridge.unwrapDevice(validating));
        // A device without validation comes back as it is.
        assertSame(plain, NeoForgeValidationBridge.unwrapDevice(plain));
    }

    @Test
    void wrapsOnlyForAValidatingOpenGlDevice() {
        ValidationGpuDevice validating = new ValidationGpuDevice(new GlDevice());
        GpuTexture wrapped = NeoForgeValidationBridge.wrap(validating, gl);
        assertInstanceOf(ValidationGpuTexture.class, wrapped);
        assertSame(gl, NeoForgeValidationBridge.unwrap(wrapped));
        // Wrapping checks the texture's usage: a GL texture with usage 64 is refused.
        GlTexture badUsage = new GlTexture(64, TextureFormat.RGBA8, 16, 16);
        assertThrows(IllegalArgumentException.class, () -> NeoForgeValidationBridge.wrap(validating, badUsage));

        // Without validation an OpenGL texture comes back unwrapped; on a Vulkan device, wrapping
        // is unsupported and throws.
        assertSame(gl, NeoForgeValidationBridge.wrap(new GpuDevice(new GlDevice()), gl));
        assertThrows(UnsupportedOperationException.class,
            () -> NeoForgeValidationBridge.wrap(new GpuDevice(new VkGpuDevice()), gl));
    }
}
