package carousel;

/**
 * One keyline of a carousel; the debug decoration draws a line for each.
 */
public final class Keyline {
    /** Where the keyline stands along the scrolling axis. */
    public float position;
}
