/*
 * fetch reads the whole page on an io thread and passes it to read. read scans each meta tag
 * through attribute and builds a LinkMeta. The callback hears the result or the failure on the
 * main thread. Both patterns are static and compiled once, so calls share no other state.
 */
package shared.app.core.utils.linkpreview;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import co.valmera.app.utils.ErrorLogger;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Fetches a web page and reads its preview from the head: the og: meta tags, else the title and
 * the description meta tag; the address is the page's own when it names none.
 */
public class LinkMetaFetcher {

    private static final Pattern META = Pattern.compile("<meta\\s[^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern TITLE = Pattern.compile("<title>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    public void fetch(LinkMetaCallback callback, String url) {
        Single.fromCallable(() -> {
            try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
                // The "\A" delimiter never matches again after the start of input, so next()
                // returns the whole stream as one token. An empty page makes next() throw, which
                // ends in onLinkMetaFailed.
                return read(in.useDelimiter("\\A").next(), url);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(linkMeta -> callback.onLinkMetaLoaded(linkMeta, false), error -> {
                    ErrorLogger.logException(error);
                    callback.onLinkMetaFailed();
                });
    }

    private static LinkMeta read(String html, String url) {
        String title = null, description = null, pageUrl = null;
        List<String> images = new ArrayList<>();
        Matcher tags = META.matcher(html);
        while (tags.find()) {
            String name = attribute(tags.group(), "property");
            // "property" is tried before "name", so og: tags written with either attribute are
            // read.
            if (name == null) name = attribute(tags.group(), "name");
            String content = attribute(tags.group(), "content");
            // A tag without a key or a content value adds nothing to the preview.
            if (name == null || content == null) continue;
            switch (name.toLowerCase()) {
                case "og:title":
                    title = content;
                    break;
                case "og:description":
                    description = content;
                    break;
                case "description":
                    // A plain description only fills a gap. If it comes first and og:description
                    // comes later, the og value replaces it; if og:description comes first, the
                    // plain one is ignored.
                    if (description == null) description = content;
                    break;
                case "og:url":
                    pageUrl = content;
                    break;
                case "og:image":
                    // Every og:image is kept in page order, duplicates included.
                    images.add(content);
                    break;
            }
        }
        Matcher titleTag = TITLE.matcher(html);
        // The title tag is used only when no og:title was found. DOTALL lets the title span lines,
        // and trim drops the surrounding whitespace.
        if (title == null && titleTag.find()) title = titleTag.group(1).trim();
        return new LinkMeta(title, description, pageUrl == null ? url : pageUrl, images);
    }

    private static String attribute(String tag, String name) {
        // Only double-quoted values match; a single-quoted or unquoted value gives null.
        Matcher value = Pattern.compile("\\b" + name + "\\s*=\\s*\"([^\"]*)\"", Pattern.CASE_INSENSITIVE).matcher(tag);
        return value.find() ? value.group(1) : null;
    }
}
