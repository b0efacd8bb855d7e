/*
 * Contract that AllBatchesPresenter drives: progress on and off, a page of batches with its reset
 * flag, or an error message. It also exposes the screen's dependency component and its own loading
 * flag.
 */
package common.app.core.ui.tutor.home.batches;

import co.valmera.app.data.model.batchV2.BatchesListingModel;
import co.valmera.app.di.ActivityComponent;

public interface AllBatchesView {

    void showBatches(BatchesListingModel.TotalBatchesNew totalBatches, boolean reset);

    void showProgress();

    void hideProgress();

    void showError(String message);

    ActivityComponent getComponent();

    void setLoading(boolean loading);

    boolean isLoading();
}
