/*
 * Bridges images both ways between the arc3d engine and VulkanMod's Blaze3D textures, for use only
 * when the game runs on a VulkanMod device. Import wraps an arc3d Vulkan image as a Blaze3D
 * texture plus view, and returns a Source that keeps the arc3d reference. Export describes the
 * Vulkan image behind a scene texture to arc3d, wraps it in a GraniteImage and returns a Target.
 * Around each read of an imported image, beginRead and endRead call the integration's layout syncs
 * in opposite directions. Failures during import or export are logged at debug level and give null
 * rather than an exception.
 */
package indi.etern.musichud.client.ui.render.interop.vk;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;

import icyllis.arc3d.core.ColorSpaces;
import icyllis.arc3d.engine.Image;
import icyllis.arc3d.engine.ImageProxy;
import icyllis.arc3d.engine.ImageProxyView;
import icyllis.arc3d.granite.GraniteImage;
import icyllis.arc3d.vulkan.VKUtil;
import icyllis.arc3d.vulkan.VulkanBackendImage;
import icyllis.arc3d.vulkan.VulkanDevice;
import icyllis.arc3d.vulkan.VulkanImage;
import icyllis.arc3d.vulkan.VulkanImageDesc;
import icyllis.arc3d.vulkan.VulkanImageMutableState;
import icyllis.modernui.core.Core;
import icyllis.modernui.mc.VulkanModIntegration;

import indi.etern.musichud.MusicHud;
import indi.etern.musichud.client.ui.render.gpu.SceneGpuTexture;
import indi.etern.musichud.client.ui.render.gpu.blaze3d.Blaze3dBackends;
import indi.etern.musichud.client.ui.render.gpu.blaze3d.BlazeTextureViewRef;
import indi.etern.musichud.client.ui.render.gpu.blaze3d.SceneGpuTextureImpl;
import indi.etern.musichud.client.ui.render.gpu.blaze3d.gl.NeoForgeValidationBridge;
import indi.etern.musichud.client.ui.render.interop.InteropCapabilities;
import indi.etern.musichud.client.ui.render.interop.InteropSource;
import indi.etern.musichud.client.ui.render.interop.InteropTarget;
import indi.etern.musichud.client.ui.render.interop.InteropUsage;
import indi.etern.musichud.client.ui.render.interop.SceneInteropBackend;

import java.util.concurrent.atomic.AtomicBoolean;

import net.vulkanmod.gl.VkGlTexture;
import net.vulkanmod.render.engine.VkGpuTexture;

import org.jetbrains.annotations.Nullable;

public final class VkInteropBackend implements SceneInteropBackend {

    private static final int QUEUE_FAMILY_IGNORED = -1; // VK_QUEUE_FAMILY_IGNORED
    private static final int IMAGE_TYPE_2D = 0;
    private static final int IMAGE_TILING_OPTIMAL = 0;
    private static final int SHARING_MODE_EXCLUSIVE = 0;
    /**
     * Each flag lets the info log for the first successful import or export appear once per run;
     * compareAndSet keeps this true even when several threads race.
     */
    private static final AtomicBoolean IMPORT_LOGGED = new AtomicBoolean();
    private static final AtomicBoolean EXPORT_LOGGED = new AtomicBoolean();

    private VkInteropBackend() {
    }

    @Nullable
    public static SceneInteropBackend create() {
        // Returning null means this backend does not apply, either because VulkanMod is absent or
        // because the active render device is not VulkanMod's.
        if (!Blaze3dBackends.isVulkanModLoaded()
                || !Blaze3dBackends.isVulkanModDevice(RenderSystem.getDevice())) {
            return null;
        }
        try {
            // Loads the integration class without initializing it, only to check that it is
            // present. Any Throwable, including a linkage error, is logged as a warning and turns
            // into null.
            Class.forName("icyllis.modernui.mc.VulkanModIntegration", false,
                    VkInteropBackend.class.getClassLoader());
            return new VkInteropBackend();
        } catch (Throwable failure) {
            MusicHud.getLogger(VkInteropBackend.class)
                    .warn("VulkanMod interop is unavailable", failure);
            return null;
        }
    }

    @Override
    public InteropCapabilities capabilities() {
        return InteropCapabilities.FULL;
    }

    @Override
    public boolean delaysExportedTextures() {
        return true;
    }

    @Override
    public boolean requiresMidFrameSubmit() {
        return false;
    }

    @Nullable
    @Override
    public InteropSource importImage(@Nullable Image image, InteropUsage usage) {
        // Ownership of the passed image always moves to this method: a non-Vulkan image is unref'd
        // below and null is returned.
        if (image instanceof VulkanImage vulkanImage) {
            GpuTexture wrapped = null;
            GpuTextureView view = null;
            // The texture is wrapped, then its view is created, then the layout is synced. On
            // failure, whatever already exists is torn down in reverse order (view, then wrapped
            // texture) and the arc3d reference is dropped, so a failed import leaves nothing
            // behind.
            try {
                wrapped = VulkanModIntegration.wrapTextureImageFromArc3D(vulkanImage);
                view = RenderSystem.getDevice().createTextureView(wrapped);
                VulkanModIntegration.syncImageLayoutFromArc3D(wrapped, vulkanImage);
                if (IMPORT_LOGGED.compareAndSet(false, true)) {
                    MusicHud.getLogger(VkInteropBackend.class)
                            .info("Imported arc3d image into VulkanMod: {}x{}",
                                    vulkanImage.getWidth(), vulkanImage.getHeight());
                }
                // The Source holds the arc3d reference it was given and releases it only in close.
                return new Source(wrapped, view, vulkanImage,
                        vulkanImage.getWidth(), vulkanImage.getHeight());
            } catch (Throwable failure) {
                if (view != null) {
                    view.close();
                }
                if (wrapped != null) {
                    releaseWrapped(wrapped);
                }
                vulkanImage.unref();
                MusicHud.getLogger(VkInteropBackend.class)
                        .debug("While importing an arc3d Vulkan image", failure);
                return null;
            }
        }
        if (image != null) {
            image.unref();
        }
        return null;
    }

    @Nullable
    @Override
    public InteropTarget exportTexture(@Nullable SceneGpuTexture texture, InteropUsage usage) {
        // Only sampling of this mod's own scene texture implementation is supported; any other
        // usage or texture type gives null.
        if (usage != InteropUsage.SAMPLE || !(texture instanceof SceneGpuTextureImpl impl)) {
            return null;
        }
        try {
            // The texture may be wrapped by NeoForge's validation layer, so it is unwrapped before
            // the VulkanMod type check. A missing image or an id of 0 means there is no live
            // Vulkan handle to share.
            GpuTexture unwrapped = NeoForgeValidationBridge.unwrapValidation(impl.gpuTexture());
            if (!(unwrapped instanceof VkGpuTexture vkTexture)) {
                return null;
            }
            net.vulkanmod.vulkan.texture.VulkanImage vkImage = vkTexture.getVulkanImage();
            if (vkImage == null || vkImage.getId() == 0) {
                return null;
            }
            // The arc3d recording device must also be Vulkan, or the handle could not be wrapped.
            if (!(Core.requireUiRecordingContext().getDevice() instanceof VulkanDevice device)) {
                return null;
            }

            // A result of 0 means there is no matching arc3d format, and a fixed fallback format
            // is used for the view instead.
            int viewFormat = VKUtil.vkFormatToImageFormat(vkImage.format);
            if (viewFormat == 0) {
                viewFormat = 11;
            }
            // Gives arc3d a 2D, optimally tiled, exclusively shared image with VulkanMod's format,
            // usage, width and height. The mip count is at least 1, so arc3d's description matches
            // the existing allocation.
            VulkanImageDesc desc = new VulkanImageDesc(
                    0, IMAGE_TYPE_2D, vkImage.format,
                    IMAGE_TILING_OPTIMAL, vkImage.usage, SHARING_MODE_EXCLUSIVE,
                    1, viewFormat,
                    vkImage.width, vkImage.height, 1, 1, Math.max(1, vkImage.mipLevels), 1, 8);
            // Seeds arc3d's layout tracking with the layout VulkanMod currently records for this
            // image.
            VulkanImageMutableState state =
                    new VulkanImageMutableState(vkImage.getCurrentLayout(), QUEUE_FAMILY_IGNORED);
            VulkanBackendImage backendImage =
                    new VulkanBackendImage(vkImage.getId(), desc, state, null);
            VulkanImage arcImage = VulkanImage.wrap(device, backendImage);
            // wrap may return null, and that case gives null without throwing.
            if (arcImage == null) {
                return null;
            }
            ImageProxy proxy = ImageProxy.wrap(arcImage);
            // If building the GraniteImage fails, the proxy reference is released before
            // rethrowing. The outer catch then logs the error and returns null.
            try {
                GraniteImage image = new GraniteImage(
                        Core.requireUiRecordingContext(), new ImageProxyView(proxy),
                        3, 2, ColorSpaces.SRGB);
                if (EXPORT_LOGGED.compareAndSet(false, true)) {
                    MusicHud.getLogger(VkInteropBackend.class).info(
                            "Exported scene texture to arc3d: {}x{} (delayed)",
                            impl.width(), impl.height());
                }
                return new Target(image, impl.width(), impl.height());
            } catch (Throwable failure) {
                proxy.unref();
                throw failure;
            }
        } catch (Throwable failure) {
            MusicHud.getLogger(VkInteropBackend.class)
                    .debug("While exporting a scene texture to arc3d", failure);
            return null;
        }
    }

    @Override
    public void beginRead(InteropSource source) {
        if (source instanceof Source imported) {
            VulkanModIntegration.syncImageLayoutFromArc3D(imported.texture(), imported.arcImage());
        }
    }

    @Override
    public void endRead(InteropSource source) {
        if (source instanceof Source imported) {
            VulkanModIntegration.syncImageLayoutFromVulkan(imported.texture(), imported.arcImage());
        }
    }

    /**
     * Does nothing for non-VulkanMod textures or ones already closed, so a second call is
     * harmless. Before closing, a nonzero GL-compatibility id is unbound from the image. Errors
     * are logged at debug level and swallowed.
     */
    private static void releaseWrapped(GpuTexture texture) {
        if (!(texture instanceof VkGpuTexture vkTexture) || vkTexture.isClosed()) {
            return;
        }
        try {
            int id = vkTexture.glId();
            if (id != 0) {
                VkGlTexture.bindIdToImage(id, null);
            }
            vkTexture.close();
        } catch (Throwable failure) {
            MusicHud.getLogger(VkInteropBackend.class)
                    .debug("While releasing a wrapped Vulkan texture", failure);
        }
    }

    private record Source(GpuTexture texture, GpuTextureView view, VulkanImage arcImage,
                          int width, int height)
            implements InteropSource, BlazeTextureViewRef {

        /**
         * Each release step is guarded on its own, so a failure closing the view or the wrapped
         * texture still lets the arc3d reference be released.
         */
        @Override
        public void close() {
            try {
                view.close();
            } catch (Throwable ignored) {
            }
            try {
                releaseWrapped(texture);
            } catch (Throwable ignored) {
            }
            arcImage.unref();
        }
    }

    private record Target(GraniteImage image, int width, int height)
            implements InteropTarget {

        @Override
        public icyllis.arc3d.sketch.Image arcImage() {
            return image;
        }

        /**
         * Dropping the GraniteImage reference is the only cleanup a Target needs.
         */
        @Override
        public void close() {
            image.unref();
        }
    }
}
