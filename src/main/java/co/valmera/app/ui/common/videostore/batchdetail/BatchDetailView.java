/*
 * BatchDetailPresenter makes these calls on the main thread. It delivers fetched tabs, the survey
 * hash, the recommend flag, order ids and purchase results, and reports every failure through
 * toast.
 */
package co.valmera.app.ui.common.videostore.batchdetail;

import co.valmera.app.data.model.batch.settings.BatchTabsOrderSettings;
import co.valmera.app.ui.base.ScreenInfo;

/**
 * An online course's screen, as its presenter sees it.
 */
public interface BatchDetailView {

    void onTabsSettingsFetched(BatchTabsOrderSettings batchTabsSettings);

    void onTabsSettingsUpdated(BatchTabsOrderSettings batchTabsSettings);

    void onSurveyHashFetched(String hash);

    void onRecommendFlagFetched(boolean showRecommend);

    void onOrderCreated(String orderId);

    void onCoursePurchased();

    void onCourseLoadedForCoupon();

    void restartWithCourse();

    void closeActivity();

    void startRefreshing();

    /**
     * The presenter calls this right after onTabsSettingsFetched, so the spinner stops only once
     * the tabs have been handed over.
     */
    void delayStopRefreshing();

    void refreshOverview();

    void toast(String message);

    boolean isFeatureEnabled();

    ScreenInfo getScreenInfo();
}
