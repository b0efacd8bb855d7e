package co.valmera.app.data.model.days;

/**
 * A day of the week on which a batch meets.
 */
public class Day {
}
