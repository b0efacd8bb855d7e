package common.app.core.utils.events;

/**
 * Tells the tutor's home that the all-batches list closed, so that it shows its batches again.
 */
public class AllBatchesClosedEvent {
}
