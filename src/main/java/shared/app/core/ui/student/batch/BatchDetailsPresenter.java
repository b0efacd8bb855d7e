/*
 * Loads a student's batch and the batch's tab order on an io thread and gives them to the
 * BatchDetailsView on the main thread. It also answers organisation and user checks from data
 * already stored. Each subscription is added to the composite disposable.
 */
package shared.app.core.ui.student.batch;

import javax.inject.Inject;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.OrganizationModel;
import co.valmera.app.data.model.base.UserBaseModel;
import co.valmera.app.data.model.batch.settings.BatchTabsOrderSettings;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.ChatConstants.YesNoFlag;
import co.valmera.app.utils.ErrorLogger;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * A student's batch screen's presenter: the batch and its tab order, and the organisation's rules.
 */
public class BatchDetailsPresenter<V extends BatchDetailsView> extends BasePresenter<V> {

    @Inject
    public BatchDetailsPresenter(DataManager dataManager) {
        super(dataManager);
    }

    public boolean requiresAccessCheck() {
        // With no organisation stored, no access check is required.
        OrganizationModel organization = getDataManager().getOrganization();
        return organization != null && organization.isAccessCheckRequired();
    }

    public boolean hasAccess() {
        // A missing user, or any flag other than YES, means no access.
        UserBaseModel user = getDataManager().getCurrentUser();
        return user != null && user.getHasAccess() == YesNoFlag.YES.getValue();
    }

    public boolean isResourcesEnabled() {
        // With no organisation stored, resources count as off.
        OrganizationModel organization = getDataManager().getOrganization();
        return organization != null && organization.isResourcesEnabled();
    }

    public void fetchBatchDetails(String batchCode) {
        getCompositeDisposable().add(getDataManager().getBatch(batchCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(batch -> getView().onBatchLoaded(batch), error -> {
                    ErrorLogger.logException(error);
                    getView().showError("Error loading the batch, please try again");
                }));
    }

    /** Answers the batch's tab order, or none when it cannot be fetched, so the default tabs show. */
    public void fetchBatchTabsOrder(String batchCode) {
        getCompositeDisposable().add(getDataManager().getBatchTabsOrder(batchCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(settings -> getView().onTabsOrderLoaded(settings), error -> {
                    ErrorLogger.logException(error);
                    // New, empty settings are passed rather than null, so the view receives a
                    // usable object either way.
                    getView().onTabsOrderLoaded(new BatchTabsOrderSettings());
                }));
    }
}
