package app.core.main.utils.events;

/**
 * Tells the screens that list batches that one of them changed.
 */
public class BatchChangedEvent {
}
