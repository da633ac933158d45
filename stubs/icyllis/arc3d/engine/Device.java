/* Stand-in for arc3d (ModernUI's renderer): a GPU device. */
package icyllis.arc3d.engine;

public class Device {}
