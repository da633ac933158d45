/* Stand-in for arc3d (ModernUI's renderer): an image that the UI can draw. */
package icyllis.arc3d.sketch;

import icyllis.arc3d.core.RefCnt;

public abstract class Image extends RefCnt {
    public abstract int getWidth();

    public abstract int getHeight();
}
