/* Stand-in for arc3d (ModernUI's renderer): a view of an image proxy. */
package icyllis.arc3d.engine;

public record ImageProxyView(ImageProxy proxy) {}
