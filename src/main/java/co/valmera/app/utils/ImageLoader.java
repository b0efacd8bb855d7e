package co.valmera.app.utils;

import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import java.io.InputStream;
import java.net.URL;

import co.valmera.cef.R;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ImageLoader {

    /**
     * Shows the picture at url, or the placeholder while there is none; name describes it.
     */
    public static void loadImage(ImageView view, String url, String name) {
        view.setContentDescription(name);
        loadImage(view, url, ContextCompat.getDrawable(view.getContext(), R.drawable.ic_user_placeholder));
    }

    /**
     * Shows the picture at url, or the placeholder while there is none.
     */
    public static void loadImage(ImageView view, String url, Drawable placeholder) {
        view.setImageDrawable(placeholder);
        if (TextUtils.isEmpty(url)) return;
        Single.fromCallable(() -> {
            try (InputStream in = new URL(url).openStream()) {
                return BitmapFactory.decodeStream(in);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view::setImageBitmap, ErrorLogger::logException);
    }

    public static void loadLocalImage(ImageView view, String path) {
        view.setImageBitmap(BitmapFactory.decodeFile(path));
    }
}
