/*
 * Holds one page's preview, set once by the constructor and only read afterwards. The image list
 * is kept as passed in, so a caller that later changes that list also changes what getImages
 * returns.
 */
package shared.app.core.utils.linkpreview;

import java.util.List;

/**
 * What a web page says of itself: title, description, address and pictures.
 */
public class LinkMeta {

    private final String title;
    private final String description;
    private final String url;
    private final List<String> images;

    public LinkMeta(String title, String description, String url, List<String> images) {
        this.title = title;
        this.description = description;
        this.url = url;
        this.images = images;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public List<String> getImages() {
        return images;
    }
}
