package com.surveymonkey.surveymonkeyandroidsdk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for the SurveyMonkey SDK's survey fragment, which no registry here serves: it shows a
 * survey page already fetched (by SurveyPageTask) in a WebView.
 */
public class SMFeedbackFragment extends Fragment {

    public static SMFeedbackFragment newInstance(String url, String html, boolean hasLoadedHtml) {
        Bundle arguments = new Bundle();
        arguments.putString("url", url);
        arguments.putString("html", html);
        arguments.putBoolean("hasLoadedHtml", hasLoadedHtml);
        SMFeedbackFragment fragment = new SMFeedbackFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(requireContext());
        if (requireArguments().getBoolean("hasLoadedHtml")) {
            webView.loadDataWithBaseURL(requireArguments().getString("url"), requireArguments().getString("html"), "text/html", "utf-8", null);
        } else {
            webView.loadUrl(requireArguments().getString("url"));
        }
        return webView;
    }
}
