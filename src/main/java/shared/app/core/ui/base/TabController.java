package shared.app.core.ui.base;

/**
 * Controls the tabs of a screen on behalf of one of its pages.
 */
public interface TabController {
}
