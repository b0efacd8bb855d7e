package shared.app.core.utils.linkpreview;

/** Told on the main thread what a fetched page says of itself. */
public interface LinkMetaCallback {

    void onLinkMetaFailed();

    void onLinkMetaLoaded(LinkMeta linkMeta, boolean cancelled);
}
