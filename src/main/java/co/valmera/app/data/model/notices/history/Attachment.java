package co.valmera.app.data.model.notices.history;

/**
 * A file kept on the backend, at its url.
 */
public class Attachment {

    private String url = "";

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
