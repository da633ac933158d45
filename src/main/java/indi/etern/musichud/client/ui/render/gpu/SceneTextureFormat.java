/*
 * Lists the colour formats a scene target may request: 8-bit or half-float RGBA.
 */
package indi.etern.musichud.client.ui.render.gpu;

public enum SceneTextureFormat {
    RGBA8,
    RGBA16F
}
