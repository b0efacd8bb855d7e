package co.valmera.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import co.valmera.app.data.DataManager;

/**
 * Starts the backend replacement on a free port for each test and points the app at it.
 */
public abstract class ScreenTest {

    protected BackendServer backend;

    @Before
    public void startBackend() throws IOException {
        backend = BackendServer.start(0);
        RuntimeEnvironment.getApplication().getSharedPreferences(DataManager.PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(DataManager.BASE_URL, "http://localhost:" + backend.getPort() + "/").commit();
    }

    @After
    public void stopBackend() {
        backend.stop();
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
