package graphics;

/**
 * A value a tagged consumer is built with; the consumer reads none of it.
 */
public final class Drawing {
}
