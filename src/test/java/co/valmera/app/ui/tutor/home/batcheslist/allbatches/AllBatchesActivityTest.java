/*
 * Robolectric tests for the all-batches screen, driven against the in-test backend's JSON data.
 * Each test signs a tutor in, opens the screen for a list type, and waits until the presenter
 * stops fetching before it reads rows. addBatch changes the backend's batch list, so only fetches
 * made after it see the new batch. sortBy opens the sort popup and calls its item listener
 * directly, then waits again for the fetch to end.
 */
package co.valmera.app.ui.tutor.home.batcheslist.allbatches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import co.valmera.app.ScreenTest;
import co.valmera.app.ValmeraApplication;
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity;
import co.valmera.cef.R;
import common.app.core.ui.tutor.home.batches.adapter.BatchesAdapter;
import common.app.core.utils.events.AllBatchesClosedEvent;

@RunWith(RobolectricTestRunner.class)
public class AllBatchesActivityTest extends ScreenTest {

    /**
     * ARCHIVED and ALL are list types passed to newIntent. TUTOR and TUTOR_WITHOUT_BATCHES are
     * tutor ids passed to logIn, and TUTOR is also written as each added batch's ownerId.
     */
    static final int ARCHIVED = 1, ALL = 0, TUTOR = 1, TUTOR_WITHOUT_BATCHES = 2;

    AllBatchesActivity open(int tutor, int type) {
        logIn(tutor);
        AllBatchesActivity activity = Robolectric.buildActivity(AllBatchesActivity.class,
                AllBatchesActivity.Companion.newIntent(RuntimeEnvironment.getApplication(), type)).setup().get();
        // Without this wait, the rows would be read before the first page is bound.
        waitUntil(() -> !activity.presenter.isFetching());
        return activity;
    }

    /** A batch of the tutor, created on the day given. */
    void addBatch(String code, String name, String createdDate, boolean archived) {
        JsonObject batch = new JsonObject();
        batch.addProperty("batchCode", code);
        batch.addProperty("batchName", name);
        batch.addProperty("courseName", "Class X");
        batch.addProperty("createdDate", createdDate);
        batch.addProperty("ownerId", TUTOR);
        batch.add("coownerSettings", new JsonArray());
        batch.addProperty("archived", archived);
        backend.data.getAsJsonArray("batches").add(batch);
    }

    static List<String> rows(AllBatchesActivity activity) {
        RecyclerView list = activity.findViewById(R.id.rv_batches);
        List<String> names = new ArrayList<>();
        // Goes through the adapter's item count and gets each holder by position, so rows below
        // the visible area are counted too.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((BatchesAdapter.BatchViewHolder) holder(list, i)).tvBatchName.getText().toString());
        }
        return names;
    }

    static String text(AllBatchesActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    void sortBy(AllBatchesActivity activity, int option) {
        activity.findViewById(R.id.ll_sort_type).performClick();
        // The listener is called with the item looked up by the option id, in place of a tap on
        // the popup.
        shadowOf(ShadowPopupMenu.getLatestPopupMenu()).getOnMenuItemClickListener()
                .onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(option));
        waitUntil(() -> !activity.presenter.isFetching());
    }

    @Test
    public void listsTheTutorsArchivedBatchesWithTheirCount() {
        AllBatchesActivity activity = open(TUTOR, ARCHIVED);
        assertEquals("Archived Batches", activity.getSupportActionBar().getTitle().toString());
        assertEquals(List.of("Chemistry XII"), rows(activity));
        assertEquals("1 ARCHIVED BATCH", text(activity, R.id.tv_batch_count));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_sort_type).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_search_container).getVisibility());

        addBatch("GEO8", "Geography VIII", "2024-01-01T00:00:00.000Z", true);
        activity = open(TUTOR, ARCHIVED);
        assertEquals("2 ARCHIVED BATCHES", text(activity, R.id.tv_batch_count));
        // A negative count hides the count view instead of showing a number.
        activity.showBatchCount(-1);
        assertEquals(View.GONE, activity.findViewById(R.id.tv_batch_count).getVisibility());
    }

    @Test
    public void withoutArchivedBatchesTheEmptyStateShows() {
        AllBatchesActivity activity = open(TUTOR_WITHOUT_BATCHES, ARCHIVED);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_no_batches).getVisibility());
        assertEquals("No archived batch(s).", text(activity, R.id.tv_no_batch_text));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_no_batch_text_subTitle).getVisibility());
    }

    @Test
    public void searchWaitsForTheTypingToStopThenFetchesOnce() throws InterruptedException {
        AllBatchesActivity activity = open(TUTOR, ALL);
        assertEquals(List.of("Algebra X", "Physics XI"), rows(activity));
        activity.findViewById(R.id.layout_search).performClick();
        SearchView search = activity.findViewById(R.id.search_view);
        search.setQuery("ph", false);
        search.setQuery("phy", false);
        // Real time passes here, so a delay measured by the clock can expire while the looper is
        // not being run.
        Thread.sleep(300);
        waitUntil(() -> true);
        // Straight after the pause the list still has both rows, so the query's result has not
        // been applied yet. The next wait then expects one row: the fetch for "phy".
        assertEquals(2, rows(activity).size());
        waitUntil(() -> rows(activity).size() == 1);
        assertEquals(List.of("Physics XI"), rows(activity));
    }

    @Test
    public void aNewSortFetchesAgainAndTheSameOneDoesNot() {
        AllBatchesActivity activity = open(TUTOR, ALL);
        sortBy(activity, R.id.sort_option_batch_name);
        assertEquals(List.of("Algebra X", "Physics XI"), rows(activity));
        assertEquals("Batch name", text(activity, R.id.tv_sort_type));

        addBatch("ART7", "Art VII", "2026-12-01T00:00:00.000Z", false);
        // Picking the same sort again does not fetch, so the newly added Art VII stays hidden and
        // the list keeps 2 rows.
        sortBy(activity, R.id.sort_option_batch_name);
        assertEquals(2, rows(activity).size());
        // A different sort fetches again. Art VII, created 2026-12-01, is the newest and comes
        // first.
        sortBy(activity, R.id.sort_option_recently_added);
        assertEquals(List.of("Art VII", "Algebra X", "Physics XI"), rows(activity));
    }

    @Test
    public void scrollingToTheLastRowFetchesTheNextPageAndRefreshResetsTheSort() throws ReflectiveOperationException {
        // Adds 25 batches, B10 to B34. With the tutor's two existing batches the total is 27, more
        // than the 20 rows the first page shows.
        for (int i = 10; i < 35; i++) addBatch("B" + i, "Batch " + i, "2025-01-" + i % 28 + "T00:00:00.000Z", false);
        AllBatchesActivity activity = open(TUTOR, ALL);
        sortBy(activity, R.id.sort_option_batch_name);
        RecyclerView list = activity.findViewById(R.id.rv_batches);
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals("27 BATCHES", text(activity, R.id.tv_batch_count));
        // Binds row 0 first, then scrolls to and binds row 19, the last row of the page. That bind
        // is what loads the remaining 7 rows.
        holder(list, 0);
        list.scrollToPosition(19);
        holder(list, 19);
        waitUntil(() -> list.getAdapter().getItemCount() == 27);
        // Sorted by name, "Physics XI" comes after every "Batch NN" entry, so it is the last row,
        // at index 26.
        assertEquals("Physics XI", ((BatchesAdapter.BatchViewHolder) holder(list, 26)).tvBatchName.getText().toString());

        // The refresh listener is private, so reflection reads it and onRefresh is called the way
        // a pull gesture would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        SwipeRefreshLayout refresh = activity.findViewById(R.id.swipe_refresh_layout);
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        waitUntil(() -> !activity.presenter.isFetching());
        // After a refresh the sort is back to "Recently added", and Algebra X is first again.
        assertEquals("Recently added", text(activity, R.id.tv_sort_type));
        assertEquals("Algebra X", rows(activity).get(0));
    }

    @Test
    public void aTappedBatchOpensAndItsCloseReloadsAndBackSendsTheEvent() {
        AllBatchesActivity activity = open(TUTOR, ALL);
        // Row 1 in the default order is Physics XI, whose code PHY11 must travel in the extras.
        holder(activity.findViewById(R.id.rv_batches), 1).itemView.performClick();
        ShadowActivity.IntentForResult details = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BatchDetailsActivity.class.getName(), details.intent.getComponent().getClassName());
        assertEquals("PHY11", details.intent.getStringExtra("PARAM_BATCH_CODE"));
        assertEquals(1011, details.requestCode);

        addBatch("ART7", "Art VII", "2026-12-01T00:00:00.000Z", false);
        // Answering request 1011 with result code 12322 reloads the list, so Art VII shows up as
        // the third row.
        shadowOf(activity).receiveResult(details.intent, 12322, new Intent());
        waitUntil(() -> rows(activity).size() == 3);

        List<Object> events = new ArrayList<>();
        ((ValmeraApplication) RuntimeEnvironment.getApplication()).getEventBus().toObservable().subscribe(events::add);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(events.get(0) instanceof AllBatchesClosedEvent);
        assertTrue(activity.isFinishing());
    }
}
