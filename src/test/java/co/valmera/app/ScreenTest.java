package co.valmera.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import co.valmera.app.data.DataManager;

/**
 * Starts the backend replacement on a free port for each test and points the app at it.
 */
public abstract class ScreenTest {

    protected BackendServer backend;

    @Before
    public void startBackend() throws IOException, ReflectiveOperationException {
        // FileProvider keeps the folders of the first test that used it; each test has its own
        Field fileProviderRoots = FileProvider.class.getDeclaredField("sCache");
        fileProviderRoots.setAccessible(true);
        ((Map<?, ?>) fileProviderRoots.get(null)).clear();
        backend = BackendServer.start(0);
        preferences().edit().putString(DataManager.BASE_URL, "http://localhost:" + backend.getPort() + "/").commit();
    }

    protected static SharedPreferences preferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(DataManager.PREFERENCES, Context.MODE_PRIVATE);
    }

    /** Signs a user of the backend in, as the login keeps the session: the user and the organisation. */
    public void logIn(int userId) {
        preferences().edit().putInt(DataManager.USER_ID, userId).putString(DataManager.ACCESS_TOKEN, "token-" + userId)
                .putString(DataManager.CURRENT_USER, String.valueOf(find(backend.data.getAsJsonArray("users"), "userId", userId)))
                .putString(DataManager.ORGANIZATION, backend.data.get("organization").toString()).commit();
    }

    /** Nobody is signed in. */
    public void logOut() {
        preferences().edit().clear().putString(DataManager.BASE_URL, "http://localhost:" + backend.getPort() + "/").commit();
    }

    /** The backend's item whose key holds the value, or null. */
    public static JsonObject find(JsonArray items, String key, int value) {
        for (JsonElement item : items) {
            if (item.getAsJsonObject().get(key).getAsInt() == value) return item.getAsJsonObject();
        }
        return null;
    }

    @After
    public void stopBackend() {
        // runs what is left, such as ButterKnife's re-enabling of clicks after the last one
        shadowOf(Looper.getMainLooper()).idle();
        backend.stop();
    }

    /** The list laid out on a tall screen, and the holder of its row at the position. */
    @SuppressWarnings("unchecked")
    public static <H extends RecyclerView.ViewHolder> H holder(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return (H) list.findViewHolderForAdapterPosition(position);
    }

    /** Clicks the view and lets the main looper run what the click posted. */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, as answers from io work arrive on it. */
    public static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for the screen");
    }
}
