/*
 * Gives an imported image's size; close releases the import.
 */
package indi.etern.musichud.client.ui.render.interop;

/** A UI image imported for the scene to read. */
public interface InteropSource extends AutoCloseable {
    int width();

    int height();

    @Override
    void close();
}
