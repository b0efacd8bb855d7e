package co.valmera.app.utils;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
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
    public static void loadProfileImage(ImageView view, String url, String name) {
        view.setContentDescription(name);
        loadImageWithPlaceholder(view, url, ContextCompat.getDrawable(view.getContext(), R.drawable.ic_user_placeholder));
    }

    /**
     * Shows the picture at url, or the placeholder while there is none. A view that is given
     * another picture meanwhile, as a recycled row is, keeps that one.
     */
    public static void loadImageWithPlaceholder(ImageView view, String url, Drawable placeholder) {
        view.setImageDrawable(placeholder);
        view.setTag(url);
        if (TextUtils.isEmpty(url)) return;
        Single.fromCallable(() -> {
            try (InputStream in = new URL(url).openStream()) {
                return BitmapFactory.decodeStream(in);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bitmap -> {
                    if (url.equals(view.getTag())) view.setImageBitmap(bitmap);
                }, ErrorLogger::logException);
    }

    public static void loadImage(ImageView view, String url, @DrawableRes int placeholder) {
        loadImageWithPlaceholder(view, url, ContextCompat.getDrawable(view.getContext(), placeholder));
    }

    /** Shows the picture in the file at path. */
    public static void loadImage(ImageView view, String path) {
        view.setTag(path);
        view.setImageBitmap(BitmapFactory.decodeFile(path));
    }

    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
