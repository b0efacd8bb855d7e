/*
 * The student's batch screen, as its presenter and tabs call it. BatchDetailsPresenter calls
 * onBatchLoaded, onTabsOrderLoaded and showError. The screen's tabs account for the other members.
 */
package shared.app.core.ui.student.batch;

import java.util.ArrayList;

import co.valmera.app.data.model.batch.list.BatchList;
import co.valmera.app.data.model.batch.settings.BatchTabsOrderSettings;
import co.valmera.app.data.model.days.Day;
import co.valmera.app.data.model.notices.history.NoticeHistoryItem;
import shared.app.core.ui.base.TabController;

/**
 * A student's batch screen, as its presenter and its tabs see it.
 */
public interface BatchDetailsView {

    void onBatchLoaded(BatchList list);

    /**
     * This is called after both success and failure; on failure it receives empty settings.
     */
    void onTabsOrderLoaded(BatchTabsOrderSettings settings);

    /**
     * This is called when the batch itself fails to load.
     */
    void showError(String message);

    Boolean getFlag();

    void setFlag(Boolean flag);

    boolean canSwipeTabs();

    TabController getTabController();

    void refreshOverview();

    void onCountChanged(int count, boolean isStudent);

    void onDaysLoaded(ArrayList<Day> days, boolean isStudent);

    void onSettingsClicked();

    void onLoadingChanged(boolean isStudent);

    void onProgressChanged(boolean isStudent);

    void onEmptyState();

    void onStudentsUpdated();

    void onDataUpdated();

    void onRefresh();

    boolean isHomeworkTabSelected();

    String getBatchCreatedDate();

    void showAnnouncementsTab();

    void openBatchTimings();

    void openAnnouncementPreview(NoticeHistoryItem item);
}
