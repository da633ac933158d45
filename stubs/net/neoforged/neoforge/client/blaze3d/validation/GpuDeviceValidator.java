/* Stand-in for NeoForge's validation layer (host): checks the arguments of device calls. */
package net.neoforged.neoforge.client.blaze3d.validation;

import com.mojang.blaze3d.textures.GpuTexture;

public class GpuDeviceValidator {
    private static final int KNOWN_USAGES = GpuTexture.USAGE_COPY_DST | GpuTexture.USAGE_COPY_SRC
        | GpuTexture.USAGE_TEXTURE_BINDING | GpuTexture.USAGE_RENDER_ATTACHMENT;

    void validateTextureUsage(int usage) {
        if ((usage & ~KNOWN_USAGES) != 0) throw new IllegalArgumentException("Unknown texture usage bits: " + usage);
    }
}
