/*
 * Gives a scene pass the Blaze3D view to sample; Blaze3dScene.draw casts each source to this.
 */
package indi.etern.musichud.client.ui.render.gpu.blaze3d;

import com.mojang.blaze3d.textures.GpuTextureView;

/** Something a scene pass can sample through a Blaze3D texture view. */
public interface BlazeTextureViewRef {
    GpuTextureView view();
}
