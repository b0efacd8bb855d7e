/*
 * Posts one watch-time record per start command. Source, source id and duration go in the body,
 * the video id goes in the call, and the request runs on the io scheduler. Either outcome stops
 * the service for that startId. START_NOT_STICKY keeps the system from restarting the service
 * after it is killed.
 */
package co.valmera.app.ui.tutor.batchdetails.resources.playvideo.youtubeanalytics;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.HashMap;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.utils.ErrorLogger;
import io.reactivex.schedulers.Schedulers;

/**
 * Sends how long a video was watched (PARAM_VIDEO_ID, PARAM_DURATION in seconds, and where it was
 * played: PARAM_SOURCE, PARAM_SOURCE_ID) to the backend, then stops.
 */
public class YoutubeAnalyticsService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("source", intent.getStringExtra("PARAM_SOURCE"));
        body.put("sourceId", intent.getStringExtra("PARAM_SOURCE_ID"));
        // PARAM_DURATION arrives as a string and must hold a decimal integer; otherwise parseInt
        // throws before any request is made.
        body.put("duration", Integer.parseInt(intent.getStringExtra("PARAM_DURATION")));
        ValmeraApplication.getInstance().getComponent().dataManager().sendWatchTime(intent.getStringExtra("PARAM_VIDEO_ID"), body)
                .subscribeOn(Schedulers.io())
                .subscribe(answer -> stopSelf(startId), error -> {
                    ErrorLogger.logException(error);
                    stopSelf(startId);
                });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
