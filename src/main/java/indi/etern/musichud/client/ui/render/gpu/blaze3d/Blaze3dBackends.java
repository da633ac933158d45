/*
 * Identifies which GPU backend a Blaze3D device uses by comparing backend-name strings and class
 * names, so no backend class has to be linked at compile time. A private field named backend on
 * GpuDevice is looked up once by reflection when the class loads. If that field is absent or
 * cannot be made accessible, it stays null, and isVulkanModDevice then checks only the device's
 * own class name.
 */
package indi.etern.musichud.client.ui.render.gpu.blaze3d;

import com.mojang.blaze3d.systems.GpuDevice;

import java.lang.reflect.Field;

import org.jetbrains.annotations.Nullable;

/** Reflection boundary between the stable Blaze3D API and backend details. */
public final class Blaze3dBackends {
    static final String VULKAN_DEVICE = "net.vulkanmod.render.engine.VkGpuDevice";
    private static final Field BACKEND = backendField();
    private Blaze3dBackends() {}

    public static boolean isOpenGl(@Nullable GpuDevice d) { return d != null && "OpenGL".equals(d.getBackendName()); }

    public static boolean isVulkan(@Nullable GpuDevice d) { return d != null && "Vulkan".equals(d.getBackendName()); }

    /**
     * The class is probed with initialization disabled, so none of its code runs. Any Throwable,
     * such as a missing class or a linkage error, counts as not loaded.
     */
    public static boolean isVulkanModLoaded() {
        try {
            Class.forName("net.vulkanmod.vulkan.Renderer", false, Blaze3dBackends.class.getClassLoader());
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Returns true only for a VulkanMod Minecraft device, either directly or through the
     * device's inner backend.
     */
    public static boolean isVulkanModDevice(@Nullable GpuDevice d) {
        // isVulkan already rejects null, so d is non-null from here on.
        if (!isVulkan(d)) return false;
        if (VULKAN_DEVICE.equals(d.getClass().getName())) return true;
        var backend = backend(d);
        return backend != null && VULKAN_DEVICE.equals(backend.getClass().getName());
    }

    /**
     * Yields null when the field lookup failed, the read throws, or the field holds the device
     * itself, so callers fall back to the class-name check alone.
     */
    private static @Nullable Object backend(GpuDevice d) {
        if (d == null || BACKEND == null) return null;
        try {
            var value = BACKEND.get(d);
            // A backend that is the device itself is not a separate backend.
            return value == d ? null : value;
        } catch (IllegalAccessException | RuntimeException ignored) {
            return null;
        }
    }

    private static @Nullable Field backendField() {
        try {
            var field = GpuDevice.class.getDeclaredField("backend");
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException | RuntimeException ignored) {
            return null;
        }
    }
}
