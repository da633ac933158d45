/* Stand-in for arc3d (ModernUI's renderer): a colour space. */
package icyllis.arc3d.core;

public class ColorSpace {}
