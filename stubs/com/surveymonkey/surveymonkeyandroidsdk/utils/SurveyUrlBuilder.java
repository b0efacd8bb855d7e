package com.surveymonkey.surveymonkeyandroidsdk.utils;

import android.net.Uri;

import org.json.JSONObject;

import co.valmera.app.ValmeraApplication;

/**
 * Part of the SurveyMonkey SDK stand-in: a survey's address on the survey server, which here is
 * the app's backend (its base_url setting), with the user's details as custom variables.
 */
public class SurveyUrlBuilder {

    public static String buildUrl(String collectorHash, JSONObject customVariables) {
        return Uri.parse(ValmeraApplication.getInstance().getComponent().dataManager().getBaseUrl()).buildUpon()
                .appendPath("surveys").appendPath(collectorHash)
                .appendQueryParameter("custom", customVariables.toString()).build().toString();
    }
}
