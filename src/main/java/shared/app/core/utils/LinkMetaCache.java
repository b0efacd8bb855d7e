package shared.app.core.utils;

import java.util.HashMap;

import shared.app.core.utils.linkpreview.LinkMeta;

/**
 * The link previews fetched so far, by link, for as long as the app runs.
 */
public class LinkMetaCache {

    private static final LinkMetaCache instance = new LinkMetaCache();
    private final HashMap<String, LinkMeta> previews = new HashMap<>();

    public static LinkMetaCache getInstance() {
        return instance;
    }

    public LinkMeta get(String link) {
        return previews.get(link);
    }

    public void put(String link, LinkMeta linkMeta) {
        previews.put(link, linkMeta);
    }
}
