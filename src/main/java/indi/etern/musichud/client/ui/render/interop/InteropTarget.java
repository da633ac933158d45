/*
 * Exposes an exported scene texture as an Arc3D image with its size; close releases it.
 */
package indi.etern.musichud.client.ui.render.interop;

/** A scene texture exported as a UI image. */
public interface InteropTarget extends AutoCloseable {
    icyllis.arc3d.sketch.Image arcImage();

    int width();

    int height();

    @Override
    void close();
}
