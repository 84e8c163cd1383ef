package debug;

/**
 * A value a tagged consumer is built with; the consumer reads none of it.
 */
public final class DebugLog {
}
