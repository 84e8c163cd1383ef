/*
 * Holds one reusable double array per thread, null until that thread sets it.
 */
package support;

/**
 * Per-thread scratch space for colour blending.
 */
public final class ColorMath {
    public static final ThreadLocal<double[]> tempArray = new ThreadLocal<>();
}
