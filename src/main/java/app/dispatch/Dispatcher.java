package app.dispatch;

/**
 * The dispatcher each tagged consumer is built with; the consumers keep no reference to it.
 */
public final class Dispatcher {
}
