// Stand-in for the Google Mobile Ads SDK: an ad's load error.
package adcore;

public final class LoadError {

    public static final int NO_FILL = 3;

    public final int code;
    public final String message;

    public LoadError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
