/*
 * Describes a scene render target by its size, its requested and allocated formats and its closed
 * state, using no GPU API types.
 */
package indi.etern.musichud.client.ui.render.gpu;

/** A render target of the scene, independent of the GPU API behind it. */
public interface SceneGpuTexture {
    int width();

    int height();

    /** The format that was asked for. */
    SceneTextureFormat format();

    /** The format that was allocated. */
    SceneTextureFormat actualFormat();

    boolean isClosed();
}
