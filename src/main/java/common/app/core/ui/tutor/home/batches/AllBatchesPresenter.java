/*
 * Fetches the tutor's batches from DataManager one page at a time on the io scheduler and hands
 * each page to the view on the main thread. It remembers the last loaded page, whether a request
 * is running, and whether the server reported another page. Callers can check isFetching and
 * hasNextPage before asking for more.
 */
package common.app.core.ui.tutor.home.batches;

import javax.inject.Inject;

import co.valmera.app.data.DataManager;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.ErrorLogger;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The tutor's batch list, a page at a time: a reset starts again from the first page.
 */
public class AllBatchesPresenter<V extends AllBatchesView> extends BasePresenter<V> {

    /**
     * Starts at 0, so a first call without reset asks for page 1.
     */
    private int page;
    private boolean fetching;
    private boolean nextPage;

    @Inject
    public AllBatchesPresenter(DataManager dataManager) {
        super(dataManager);
    }

    /** Archived batches (batchType 1) or the others, whose name holds the query, sorted by sortField. */
    public void fetchBatches(boolean reset, String query, String sortField, int batchType) {
        // A reset asks for page 1; otherwise it asks for the next page, so after page 3 it asks
        // for 4. page changes only on success, so a failed request repeats the same number next
        // time.
        int nextPageNumber = reset ? 1 : page + 1;
        // This flag is set before the request and cleared in both the success and the error
        // branch.
        fetching = true;
        getView().showProgress();
        getCompositeDisposable().add(getDataManager().getBatches(batchType, query, sortField, nextPageNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(batches -> {
                    fetching = false;
                    page = nextPageNumber;
                    nextPage = batches.hasNextPage();
                    getView().hideProgress();
                    // reset is passed on unchanged, so the view knows whether this result is a
                    // first page.
                    getView().showBatches(batches, reset);
                }, error -> {
                    ErrorLogger.logException(error);
                    // On error, page and nextPage keep their last successful values.
                    fetching = false;
                    getView().hideProgress();
                    getView().showError("Error loading batches, please try again");
                }));
    }

    public boolean isFetching() {
        return fetching;
    }

    public boolean hasNextPage() {
        return nextPage;
    }
}
