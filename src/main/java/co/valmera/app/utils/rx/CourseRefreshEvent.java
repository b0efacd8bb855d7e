package co.valmera.app.utils.rx;

/**
 * Tells the screens that show a course that it changed.
 */
public class CourseRefreshEvent {
}
