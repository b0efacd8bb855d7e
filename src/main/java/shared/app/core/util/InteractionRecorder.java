package shared.app.core.util;

import android.content.Context;
import android.util.Log;

/**
 * Records in the log on which screen the user acted.
 */
public class InteractionRecorder {

    private static final InteractionRecorder INSTANCE = new InteractionRecorder();

    public static InteractionRecorder getInstance() {
        return INSTANCE;
    }

    public void record(Context context) {
        Log.d("Interaction", context.getClass().getSimpleName());
    }
}
