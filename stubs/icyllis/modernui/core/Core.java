/* Stand-in for ModernUI (a UI mod): the UI's recording context. */
package icyllis.modernui.core;

import icyllis.arc3d.granite.RecordingContext;

public final class Core {
    private static RecordingContext uiRecordingContext;

    private Core() {}

    /** Host: sets the UI's recording context. */
    public static void setUiRecordingContext(RecordingContext context) { uiRecordingContext = context; }

    public static RecordingContext requireUiRecordingContext() {
        if (uiRecordingContext == null) throw new IllegalStateException("No UI recording context");
        return uiRecordingContext;
    }
}
