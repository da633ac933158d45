/* Stand-in for NeoForge's validation layer (host): a texture wrapper over the real texture. */
package net.neoforged.neoforge.client.blaze3d.validation;

import com.mojang.blaze3d.textures.GpuTexture;

public class ValidationGpuTexture extends GpuTexture {
    private final GpuTexture realTexture;

    public ValidationGpuTexture(GpuTexture realTexture) {
        super(realTexture.usage(), realTexture.getFormat(), realTexture.getWidth(0), realTexture.getHeight(0));
        this.realTexture = realTexture;
    }

    public GpuTexture getRealTexture() { return realTexture; }

    @Override
    public void close() {
        super.close();
        realTexture.close();
    }
}
