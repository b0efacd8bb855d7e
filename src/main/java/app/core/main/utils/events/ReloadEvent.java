package app.core.main.utils.events;

/**
 * Asks the screens that show a batch's students to load them again.
 */
public class ReloadEvent {

    private final boolean reload;

    public ReloadEvent(boolean reload) {
        this.reload = reload;
    }
}
