/* Stand-in for NeoForge's validation layer (host): a device that validates and wraps what it creates. */
package net.neoforged.neoforge.client.blaze3d.validation;

import com.mojang.blaze3d.systems.GpuDevice;
import com.mojang.blaze3d.systems.GpuDeviceBackend;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.TextureFormat;

import java.util.function.Supplier;

public class ValidationGpuDevice extends GpuDevice {
    private final GpuDevice realDevice;
    private final GpuDeviceValidator validator = new GpuDeviceValidator();

    public ValidationGpuDevice(GpuDeviceBackend backend) {
        super(backend);
        realDevice = new GpuDevice(backend);
    }

    public GpuDevice getRealDevice() { return realDevice; }

    private ValidationGpuTexture wrapGpuTexture(GpuTexture texture, GpuDeviceValidator validator) {
        return new ValidationGpuTexture(texture);
    }

    @Override
    public GpuTexture createTexture(Supplier<String> label, int usage, TextureFormat format,
                                    int width, int height, int depthOrLayers, int mipLevels) {
        validator.validateTextureUsage(usage);
        return wrapGpuTexture(realDevice.createTexture(label, usage, format, width, height, depthOrLayers, mipLevels), validator);
    }
}
