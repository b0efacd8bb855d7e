package com.surveymonkey.surveymonkeyandroidsdk.loaders;

import android.os.AsyncTask;

import org.json.JSONObject;

import java.net.URL;
import java.util.Scanner;

/**
 * Part of the SurveyMonkey SDK stand-in: fetches a survey page, {survey_status: {collector_closed},
 * html}; null when it cannot be had.
 */
public class SurveyPageTask extends AsyncTask<String, Void, JSONObject> {

    @Override
    protected JSONObject doInBackground(String... urls) {
        try (Scanner in = new Scanner(new URL(urls[0]).openStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next());
        } catch (Exception e) {
            return null;
        }
    }
}
