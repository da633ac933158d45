/* Stand-in for arc3d (ModernUI's renderer): the context UI drawing is recorded in. */
package icyllis.arc3d.granite;

import icyllis.arc3d.engine.Device;

public class RecordingContext {
    private final Device device;

    public RecordingContext(Device device) { this.device = device; }

    public Device getDevice() { return device; }
}
