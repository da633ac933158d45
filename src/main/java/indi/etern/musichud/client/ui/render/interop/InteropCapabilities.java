/*
 * Levels of interop support a backend reports; FULL is the only one.
 */
package indi.etern.musichud.client.ui.render.interop;

public enum InteropCapabilities {
    FULL
}
