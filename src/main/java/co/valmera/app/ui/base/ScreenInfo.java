package co.valmera.app.ui.base;

/**
 * What a screen tells about itself to the parts it hosts.
 */
public class ScreenInfo {
}
