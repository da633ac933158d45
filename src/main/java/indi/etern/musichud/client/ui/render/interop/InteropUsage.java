/*
 * Says whether a shared image will be sampled or rendered into.
 */
package indi.etern.musichud.client.ui.render.interop;

public enum InteropUsage {
    SAMPLE,
    RENDER
}
