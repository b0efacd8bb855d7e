/*
 * Loads a test's stats, deletes a test, and uploads new or edited marks, each on an io thread,
 * with the answer going to TestPerformanceView on the main thread. Both marks methods build a map
 * body and share uploadMarks, which reads the marksThroughSMS flag from the JSON answer. If the
 * stats fail to load, the view gets onStatsFetchError. Delete and upload failures are only logged,
 * and the view hears nothing about them.
 */
package shared.app.core.ui.tutor.testperformance;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Inject;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.tests.TestSections;
import co.valmera.app.data.model.tests.stats.StudentMarks;
import co.valmera.app.utils.ErrorLogger;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The test performance screen's presenter: a test's stats, its marks and its deletion.
 */
public class BasePresenter<V extends TestPerformanceView> extends co.valmera.app.ui.base.BasePresenter<V> {

    @Inject
    public BasePresenter(DataManager dataManager) {
        super(dataManager);
    }

    public void loadStats(int batchTestId) {
        getCompositeDisposable().add(getDataManager().getTestStats(batchTestId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(stats -> getView().onStatsLoaded(stats), error -> {
                    ErrorLogger.logException(error);
                    getView().onStatsFetchError();
                }));
    }

    public void deleteTest(int batchTestId, String batchCode) {
        getCompositeDisposable().add(getDataManager().deleteTest(batchTestId, batchCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(answer -> getView().onTestDeleted(), ErrorLogger::logException));
    }

    /**
     * Whether the signed-in tutor owns the batch, whose premium plan then is theirs.
     */
    public boolean isOwnerPremium(int ownerId) {
        // Only the ids are compared, and no plan is checked. For example, ownerId 42 gives true
        // only when the signed-in user's id is 42.
        return getDataManager().getCurrentUserId() == ownerId;
    }

    public boolean isPremiumEnabled() {
        return getDataManager().isPremiumEnabled();
    }

    /**
     * A test's first marks: each student's score in each of sectionSize sections (one score when
     * the test has no sections).
     */
    public void submitMarks(int testId, ArrayList<TestSections> marks, int sectionSize) {
        // The body's keys are sectionSize and marks. submitEditedMarks instead sends sectionSize,
        // publishResult and studentMarks.
        HashMap<String, Object> body = new HashMap<>();
        body.put("sectionSize", sectionSize);
        body.put("marks", marks);
        uploadMarks(getDataManager().submitMarks(testId, body));
    }

    public void submitEditedMarks(int testId, int sectionSize, ArrayList<StudentMarks> studentMarks, boolean isPublishResult) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("sectionSize", sectionSize);
        // isPublishResult goes under the key publishResult, which only edited marks send.
        body.put("publishResult", isPublishResult);
        body.put("studentMarks", studentMarks);
        uploadMarks(getDataManager().submitEditedMarks(testId, body));
    }

    private void uploadMarks(Observable<JsonObject> upload) {
        getCompositeDisposable().add(upload
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(answer -> getView().onMarksUploaded(answer.get("marksThroughSMS").getAsBoolean()),
                        ErrorLogger::logException));
    }
}
