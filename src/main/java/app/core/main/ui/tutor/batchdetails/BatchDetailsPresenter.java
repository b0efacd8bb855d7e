package app.core.main.ui.tutor.batchdetails;

import android.content.Context;

import java.util.ArrayList;

import javax.inject.Inject;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.OrganizationModel;
import co.valmera.app.data.model.base.UserBaseModel;
import co.valmera.app.data.model.batch.overview.Timing;
import co.valmera.app.data.model.batch.settings.BatchTabsOrderSettings;
import co.valmera.app.data.model.days.Day;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.ChatConstants.YesNoFlag;
import co.valmera.app.utils.ErrorLogger;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * A tutor's batch screen's presenter: the batch, its tab order and survey, and who the tutor is.
 */
public class BatchDetailsPresenter<V extends BatchDetailsView> extends BasePresenter<V> {

    @Inject
    public BatchDetailsPresenter(DataManager dataManager) {
        super(dataManager);
    }

    public boolean isBatchOwner(int ownerId) {
        return getDataManager().getCurrentUserId() == ownerId;
    }

    public boolean isAdmin() {
        return getUser() != null && getUser().getIsAdmin() == YesNoFlag.YES.getValue();
    }

    public boolean isTutorPremium() {
        return getUser() != null && getUser().getPremiumStatus() == YesNoFlag.YES.getValue();
    }

    public boolean isResourcesEnabled() {
        return getOrgDetails() != null && getOrgDetails().isResourcesEnabled();
    }

    public UserBaseModel getUser() {
        return getDataManager().getCurrentUser();
    }

    public OrganizationModel getOrgDetails() {
        return getDataManager().getOrganization();
    }

    /** The batch; the screen learns first whether it is archived. */
    public void fetchBatchDetails(String batchCode) {
        getCompositeDisposable().add(getDataManager().getBatch(batchCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(batch -> {
                    getView().setArchived(batch.isArchived());
                    getView().onBatchLoaded(batch);
                }, error -> {
                    ErrorLogger.logException(error);
                    getView().showError("Error loading the batch, please try again");
                }));
    }

    /** Answers the batch's tab order, or none when it cannot be fetched, so the default tabs show. */
    public void fetchTabsOrder(String batchCode) {
        getCompositeDisposable().add(getDataManager().getBatchTabsOrder(batchCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(settings -> getView().onTabsOrderLoaded(settings), error -> {
                    ErrorLogger.logException(error);
                    getView().onTabsOrderLoaded(new BatchTabsOrderSettings());
                }));
    }

    /** The hash of the batch's survey, empty when it has none. */
    public void fetchSurvey(Context context, String batchCode) {
        getCompositeDisposable().add(getDataManager().getBatchSurvey(batchCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(answer -> getView().onSurveyRequested(answer.get("hash").getAsString()), ErrorLogger::logException));
    }

    /** Whether the survey of this hash is still to be shown: once, the first time it is asked. */
    public boolean shouldShowSurvey(String hash) {
        return getDataManager().markSurveyShown(hash);
    }

    /** The class timings of the chosen days. */
    public ArrayList<Timing> formatDays(ArrayList<Day> days) {
        ArrayList<Timing> timings = new ArrayList<>();
        for (Day day : days) {
            if (day.isSelected()) timings.add(new Timing(day.getName(), day.getStartTime(), day.getEndTime()));
        }
        return timings;
    }
}
