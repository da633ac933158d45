/* Stand-in for arc3d (ModernUI's renderer): a UI image over a GPU image proxy, which it owns. */
package icyllis.arc3d.granite;

import icyllis.arc3d.core.ColorSpace;
import icyllis.arc3d.engine.ImageProxyView;
import icyllis.arc3d.sketch.Image;

public class GraniteImage extends Image {
    private final ImageProxyView view;

    /**
     * Context and colour info are dropped here, while arc3d's GraniteImage keeps the colour info.
     */
    public GraniteImage(RecordingContext context, ImageProxyView view, int colorType, int alphaType,
                        ColorSpace colorSpace) {
        this.view = view;
    }

    public ImageProxyView getView() { return view; }

    @Override public int getWidth() { return view.proxy().getImage().getWidth(); }

    @Override public int getHeight() { return view.proxy().getImage().getHeight(); }

    @Override
    protected void deallocate() { view.proxy().unref(); }
}
