/*
 * The callbacks of the tutor's batch screen. The presenter pushes the batch, the tab order and the
 * survey hash through the loaded and requested methods, and it calls `setArchived` just before
 * `onBatchLoaded`. The remaining methods let tabs read the screen's state, such as the archived
 * flag, the current batch and the homework tab. Tabs also use them to ask the screen to open tabs,
 * editors and previews.
 */
package app.core.main.ui.tutor.batchdetails;

import java.util.ArrayList;

import co.valmera.app.data.model.batch.list.BatchList;
import co.valmera.app.data.model.batch.settings.BatchTabsOrderSettings;
import co.valmera.app.data.model.days.Day;
import co.valmera.app.data.model.notices.history.NoticeHistoryItem;

/**
 * A tutor's batch screen, as its presenter and its tabs see it.
 */
public interface BatchDetailsView {

    void onBatchLoaded(BatchList batchList);

    void onTabsOrderLoaded(BatchTabsOrderSettings model);

    void onSurveyRequested(String hash);

    void setArchived(Boolean isArchived);

    Boolean getArchived();

    void showError(String message);

    boolean isHomeworkTabSelected();

    void onSettingsClicked();

    void openAddStudents();

    void openEditBatch(int requestCode, boolean isSetting);

    void openBatchTiming();

    void onDaysSelected(ArrayList<Day> days, boolean isTimeUpdated);

    BatchList getBatch();

    void openAnnouncementTab();

    void openAttendanceTab();

    void onTabChanged(int selected);

    void onAddStudentClicked();

    void onEmptyStateChanged(boolean isEmpty);

    void onOverviewRefresh();

    void openStudentsTab(boolean showRequested);

    void onDataRefreshed();

    void setFabVisible(boolean isVisible);

    void openAnnouncementPreview(NoticeHistoryItem item);

    boolean checkBatchAccess();
}
