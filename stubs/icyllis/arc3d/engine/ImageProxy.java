/* Stand-in for arc3d (ModernUI's renderer): a proxy that owns one image reference. */
package icyllis.arc3d.engine;

import icyllis.arc3d.core.RefCnt;

public class ImageProxy extends RefCnt {
    private final Image image;

    private ImageProxy(Image image) { this.image = image; }

    /** Takes over the caller's image reference. */
    public static ImageProxy wrap(Image image) { return new ImageProxy(image); }

    public Image getImage() { return image; }

    @Override
    protected void deallocate() { image.unref(); }
}
