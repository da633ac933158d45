/* Stand-in for arc3d (ModernUI's renderer): a reference-counted object, released when the count reaches zero. */
package icyllis.arc3d.core;

public abstract class RefCnt {
    private int refCnt = 1;

    public int getRefCnt() { return refCnt; }

    public void unref() {
        if (refCnt == 0) throw new IllegalStateException("Already released");
        if (--refCnt == 0) deallocate();
    }

    protected void deallocate() {}
}
