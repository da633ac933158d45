/* Stand-in for Minecraft's Blaze3D (the host): the active device and the render thread. */
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    private static GpuDevice device;
    private static Thread renderThread;

    private RenderSystem() {}

    /** Host: sets the device and makes the calling thread the render thread. */
    public static void initRenderer(GpuDevice gpuDevice) {
        device = gpuDevice;
        renderThread = Thread.currentThread();
    }

    /**
     * Returns null before initRenderer here, while Blaze3D throws IllegalStateException instead.
     */
    public static GpuDevice getDevice() { return device; }

    public static void assertOnRenderThread() {
        if (Thread.currentThread() != renderThread) {
            throw new IllegalStateException("Rendersystem called from wrong thread");
        }
    }
}
