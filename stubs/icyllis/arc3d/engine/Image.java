/* Stand-in for arc3d (ModernUI's renderer): a reference-counted GPU image. */
package icyllis.arc3d.engine;

import icyllis.arc3d.core.RefCnt;

public class Image extends RefCnt {
    private final int width, height;

    public Image(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() { return width; }

    public int getHeight() { return height; }
}
