package co.valmera.app.ui.base;

import co.valmera.app.data.DataManager;
import io.reactivex.disposables.CompositeDisposable;

/**
 * A screen's presenter: holds the attached view, the DataManager and the subscriptions that end
 * when the view detaches.
 */
public class BasePresenter<V> {

    private final DataManager dataManager;
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    private V view;

    public BasePresenter(DataManager dataManager) {
        this.dataManager = dataManager;
    }

    public void onAttach(V view) {
        this.view = view;
    }

    public void onDetach() {
        compositeDisposable.clear();
        view = null;
    }

    public V getView() {
        return view;
    }

    public DataManager getDataManager() {
        return dataManager;
    }

    public CompositeDisposable getCompositeDisposable() {
        return compositeDisposable;
    }
}
