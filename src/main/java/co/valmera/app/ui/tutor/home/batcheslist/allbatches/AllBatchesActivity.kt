/*
 * Shows a tutor's batches, either only the archived ones or all of them, depending on an int extra
 * read once in setupViews. Every fetch goes through presenter.fetchBatches with a reset flag, the
 * search text, sortField and batchType. Fetches come from the first load, debounced typing, sort
 * picks, scrolling to the end, swipe refresh and an edit result from the details screen. The
 * presenter answers through showBatches and the progress methods. setupPresenter has to run before
 * setupViews, because setupViews already fetches.
 */
package co.valmera.app.ui.tutor.home.batcheslist.allbatches

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.PopupMenu
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.batchV2.BatchesListingModel
import co.valmera.app.di.ActivityComponent
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity
import co.valmera.cef.R
import common.app.core.ui.tutor.home.batches.AllBatchesPresenter
import common.app.core.ui.tutor.home.batches.AllBatchesView
import common.app.core.ui.tutor.home.batches.adapter.BatchesAdapter
import common.app.core.utils.events.AllBatchesClosedEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import kotlinx.android.synthetic.main.activity_all_batches.*
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class AllBatchesActivity : BaseActivity(), AllBatchesView {

    @Inject
    lateinit var presenter: AllBatchesPresenter<AllBatchesView>

    /**
     * Carries each query text change. It is created in setupSearch and feeds the debounced stream
     * held by searchDisposable.
     */
    var searchSubject: PublishSubject<String>? = null
    var searchDisposable: Disposable? = null

    var adapter: BatchesAdapter? = null

    var sortMenu: PopupMenu? = null

    /**
     * 1 means archived. Any other value is treated as the all-batches screen. setupViews
     * overwrites this from the intent.
     */
    var batchType = DEFAULT_BATCH_TYPE_ARCHIVED //1:Archived
    /**
     * Sent with every fetch. It stays empty on the archived screen, where sorting is hidden;
     * otherwise it holds "createdAt" or "batchName".
     */
    var sortField: String = ""

    companion object {

        private const val REQ_CODE_BATCH_DETAILS = 1011
        /**
         * The details screen result code that makes onActivityResult reload the list.
         */
        private const val RESULT_CODE_EDIT_BATCH = 12322
        private const val PARAM_TYPE = "PARAM_TYPE"
        private const val DEFAULT_BATCH_TYPE_ARCHIVED = 1
        private const val DEFAULT_SORT_TYPE_RECENTLY_ADDED = "createdAt"
        private const val DEFAULT_SORT_TYPE_NAME = "batchName"

        /**
         * The type given here becomes batchType. An intent without the extra opens the archived
         * view.
         */
        fun newIntent(context: Context, type : Int) : Intent = Intent(context, AllBatchesActivity::class.java).putExtra(PARAM_TYPE, type)
    }

    /**
     * Injection inside setupPresenter has to come first, because setupViews reads the lateinit
     * presenter and starts the first fetch.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_batches)
        setupPresenter()
        setupViews()
    }

    /**
     * Also stops the swipe spinner, whose refreshing flag isLoading reads.
     */
    override fun hideProgress() {
        hideLoading()
        swipe_refresh_layout.isRefreshing = false
    }

    override fun showProgress() {
        showLoading()
        swipe_refresh_layout.isRefreshing = true
    }

    override fun getComponent(): ActivityComponent? = null

    override fun setLoading(loading: Boolean) {}

    fun showBatchCount(batchCount: Int) {
        // -1 hides the count. Exactly 1 gives the singular, as in "1 ARCHIVED BATCH" against "3
        // ARCHIVED BATCHES"; the all-batches screen leaves out "ARCHIVED". Locale.ENGLISH keeps the
        // digits ASCII.
        val kind = if (batchType == DEFAULT_BATCH_TYPE_ARCHIVED) "ARCHIVED " else ""
        if (batchCount != -1) {
            tv_batch_count.visibility = View.VISIBLE
            if (batchCount == 1) {
                tv_batch_count.text = String.format(Locale.ENGLISH, "%d %sBATCH", batchCount, kind)
            } else {
                tv_batch_count.text = String.format(Locale.ENGLISH, "%d %sBATCHES", batchCount, kind)
            }
        } else
            tv_batch_count.visibility = View.GONE
    }

    fun setupPresenter() {
        activityComponent.inject(this)
        presenter.onAttach(this)
    }

    /**
     * Choosing the option that is already active only resets the label. A different option reloads
     * from the first page with the current query.
     */
    fun setupSortMenu() {
        sortMenu = PopupMenu(this, ll_sort_type)
        sortMenu?.menuInflater?.inflate(R.menu.menu_batches_sort, sortMenu?.menu)
        sortMenu?.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.sort_option_recently_added -> {
                    tv_sort_type.setText(R.string.sort_by_recently_added)
                    if (sortField != DEFAULT_SORT_TYPE_RECENTLY_ADDED) {
                        sortField = DEFAULT_SORT_TYPE_RECENTLY_ADDED
                        presenter.fetchBatches(true, search_view.query.toString(), sortField, batchType)
                    }
                    return@setOnMenuItemClickListener true
                }
                R.id.sort_option_batch_name -> {
                    tv_sort_type.setText(R.string.sort_by_batch_name)
                    if (sortField != DEFAULT_SORT_TYPE_NAME) {
                        sortField = DEFAULT_SORT_TYPE_NAME
                        presenter.fetchBatches(true, search_view.query.toString(), sortField, batchType)
                    }
                    return@setOnMenuItemClickListener true
                }
            }
            // Unknown items are reported as not handled.
            return@setOnMenuItemClickListener false
        }
    }

    override fun isLoading(): Boolean = swipe_refresh_layout != null && !swipe_refresh_layout.isRefreshing

    fun setupSearch() {

        val searchPlate: View = search_view.findViewById(androidx.appcompat.R.id.search_plate)
        searchPlate.setBackgroundColor(resources.getColor(R.color.white))

        // setup query listener for search view (debounce)
        searchSubject = PublishSubject.create()
        // Only the text that stands for 750 ms is fetched. For example, typing "ma" and then
        // "math" within that window gives a single fetch for "math". Results go to the main thread
        // because the presenter updates views.
        searchDisposable = searchSubject?.debounce(750L, TimeUnit.MILLISECONDS)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({ presenter.fetchBatches(true, it, sortField, batchType) }, { it.printStackTrace() })

        // The "search" label is hidden while the field is expanded and shown again on close.
        // Returning false lets SearchView collapse itself.
        search_view.setOnSearchClickListener { tv_search.visibility = View.GONE }
        search_view.setOnCloseListener {
            tv_search.visibility = View.VISIBLE
            return@setOnCloseListener false
        }
        search_view.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning false leaves submit to SearchView's default handling. Fetching happens
            // only through text changes.
            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // Every change goes through the debounce, including clearing the field. A cleared
                // field fetches the unfiltered list.
                searchSubject?.onNext(newText)
                return true
            }
        })

        // toggle search
        layout_search.setOnClickListener { onSearchClicked() }
    }

    /**
     * Only expands a collapsed field. If the field is already open, nothing happens.
     */
    fun onSearchClicked(){
       if ( search_view.isIconified){
            tv_search.visibility = View.GONE
           search_view.isIconified = false
        }

    }

    fun setupToolbar() {
        toolbar_all_batches.setNavigationIcon(R.drawable.ic_arrow_back)
        toolbar_all_batches.title = if (batchType == DEFAULT_BATCH_TYPE_ARCHIVED) "Archived Batches" else "All Batches"

        setSupportActionBar(toolbar_all_batches)
        // The !! holds here because setSupportActionBar has just installed the toolbar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    fun setupViews() {
        // A missing extra falls back to the archived view.
        batchType = intent.getIntExtra(PARAM_TYPE, DEFAULT_BATCH_TYPE_ARCHIVED)

        // setup toolbar
        setupToolbar()

        // setup search layout
        setupSearch()

        // setup sort menu
        if (batchType == DEFAULT_BATCH_TYPE_ARCHIVED) {
            // The archived view has no sort control and always sends an empty sortField.
            ll_sort_type.visibility = View.GONE
            sortField = ""
        } else {
            ll_sort_type.visibility = View.VISIBLE
            sortField = DEFAULT_SORT_TYPE_RECENTLY_ADDED
            setupSortMenu()
            // Sets the label to match sortField. Right after the assignment above, that is
            // "recently added".
            if (sortField == DEFAULT_SORT_TYPE_NAME) {
                tv_sort_type.setText(R.string.sort_by_batch_name)
            } else {
                tv_sort_type.setText(R.string.sort_by_recently_added)
            }
        }

        // setup rv_batches
        rv_batches.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapter = BatchesAdapter(ArrayList(), object : BatchesAdapter.Listener {
            override fun onBatchClick(batch: BatchesListingModel.BatchNew) {
                // Waits for a result under REQ_CODE_BATCH_DETAILS, so an edit there can trigger a
                // reload.
                startActivityForResult(Intent(this@AllBatchesActivity, BatchDetailsActivity::class.java).putExtra("PARAM_BATCH_CODE", batch.batchCode), REQ_CODE_BATCH_DETAILS)
            }
        })
        rv_batches.adapter = adapter

        // fetch batches
        presenter.fetchBatches(true, "", sortField, batchType)
        // add scroll listener on rv
        rv_batches.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
                if (layoutManager!!.findLastVisibleItemPosition() + 1 == recyclerView.adapter!!.itemCount && !presenter.isFetching() && presenter.hasNextPage()) {
                    presenter.fetchBatches(false, search_view.query.toString(), sortField, batchType)
                }
            }
        })

        // setup swipe refresh
        swipe_refresh_layout.setOnRefreshListener {
            // A user swipe has already set the layout refreshing. With that flag set, isLoading()
            // returns false, so the body runs.
            if (!isLoading()) {

                // reset sort
                if (batchType != DEFAULT_BATCH_TYPE_ARCHIVED) {
                    // On the all-batches screen, a refresh puts sorting back to recently added.
                    tv_sort_type.setText(R.string.sort_by_recently_added)
                    sortField = DEFAULT_SORT_TYPE_RECENTLY_ADDED
                }

                // reset search
                if(search_view != null && !TextUtils.isEmpty(search_view.query) && search_view.isIconified){
                    tv_search.visibility = View.GONE
                    // If a query is still set but the field has collapsed, the field is reopened,
                    // so the filter being applied stays visible.
                    search_view.isIconified = false
                }
                // fetch batches
                presenter.fetchBatches(true, search_view.query.toString(), sortField, batchType)
            }
        }

        // add sort menu toggle clicks
        ll_sort_type.setOnClickListener { sortMenu?.show() }

        layout_search.setOnClickListener{
            onSearchClicked()
        }

        if (batchType == DEFAULT_BATCH_TYPE_ARCHIVED) {
            // The empty-state text is specific to the archived view, and the subtitle is hidden
            // there.
            tv_no_batch_text.text = "No archived batch(s)."
            tv_no_batch_text_subTitle.visibility = View.GONE
        }
    }

    override fun showBatches(totalBatches: BatchesListingModel.TotalBatchesNew, reset: Boolean) {
        // The reset flag is passed through from the fetch that produced this page.
        adapter?.updateBatches(totalBatches.batchList, reset)

        // Picks the counter that matches the screen type. The !! throws if the response leaves
        // that count null.
        val count = if (batchType == DEFAULT_BATCH_TYPE_ARCHIVED) totalBatches.archivedBatchesCount!! else totalBatches.totalBatchesCount!!
        showBatchCount(count)

        // setup no items placeholder
        if ((adapter?.itemCount?: 0) > 0){
            ll_no_batches.visibility = View.GONE
            banner.visibility = View.VISIBLE
            layout_search_container.visibility = View.VISIBLE
        } else {
            ll_no_batches.visibility = View.VISIBLE
        }
    }

    override fun onDestroy() {
        // A search still waiting out its debounce fetches nothing once the screen is gone.
        searchDisposable?.dispose()
        // Detached before super.onDestroy so the presenter stops calling back into this view.
        presenter.onDetach()
        super.onDestroy()
    }

    override fun onBackPressed() {
        (application as ValmeraApplication).getEventBus().send(AllBatchesClosedEvent())
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean =
            when (item?.itemId) {
                // The toolbar up arrow goes through onBackPressed, so it sends the close event
                // too.
                android.R.id.home -> { onBackPressed(); true }
                else -> super.onOptionsItemSelected(item)
            }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Only the edit result from the details screen reloads. It fetches the first page with
            // an empty query, whatever text is in the search field, and keeps the current sort.
            REQ_CODE_BATCH_DETAILS -> when (resultCode) {
                RESULT_CODE_EDIT_BATCH -> {
                    // reset empty search
                    presenter.fetchBatches(true, "", sortField, batchType)
                }
            }
        }
    }

}
