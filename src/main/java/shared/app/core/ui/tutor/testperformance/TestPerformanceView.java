/*
 * Callbacks a test-performance screen implements for loaded or failed batch stats, a deleted test
 * and uploaded marks, plus its ActivityComponent.
 */
package shared.app.core.ui.tutor.testperformance;

import co.valmera.app.data.model.tests.stats.BatchStats;
import co.valmera.app.di.ActivityComponent;

public interface TestPerformanceView {

    void onStatsLoaded(BatchStats stats);

    void onStatsFetchError();

    void onTestDeleted();

    void onMarksUploaded(boolean marksThroughSMS);

    ActivityComponent getStatsFilter();
}
