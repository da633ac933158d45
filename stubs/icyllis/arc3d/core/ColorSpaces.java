/* Stand-in for arc3d (ModernUI's renderer): the named colour spaces. */
package icyllis.arc3d.core;

public final class ColorSpaces {
    public static final ColorSpace SRGB = new ColorSpace();

    private ColorSpaces() {}
}
