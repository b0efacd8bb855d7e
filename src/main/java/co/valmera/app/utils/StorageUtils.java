package co.valmera.app.utils;

import android.os.Environment;

import java.io.File;

import co.valmera.app.ValmeraApplication;

public class StorageUtils {

    /** A new file for a voice note, in the app's music folder. */
    public static File createAudioFile() {
        File folder = ValmeraApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_MUSIC);
        folder.mkdirs();
        return new File(folder, "VOICE_" + System.currentTimeMillis() + ".m4a");
    }
}
