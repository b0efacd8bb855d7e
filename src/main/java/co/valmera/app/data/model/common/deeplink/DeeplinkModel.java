package co.valmera.app.data.model.common.deeplink;

/**
 * A link into the app, such as a course's link.
 */
public class DeeplinkModel {

    private String url;

    public String getUrl() {
        return url;
    }
}
