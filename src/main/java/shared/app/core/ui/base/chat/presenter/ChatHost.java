package shared.app.core.ui.base.chat.presenter;

/**
 * The screen that shows a chat.
 */
public interface ChatHost {

    /** Opens the doodle editor on the picture at path. */
    void openDoodle(String path);
}
