// Stand-in for Google Play services: which version of a module to load.
package selection;

public final class Selection {
    public final int kind;
    public int remoteVersion;
    public int localVersion;
    /** 1 the remote version, -1 the local one, 0 neither. */
    public int selected;

    public Selection(int kind) {
        this.kind = kind;
    }
}
