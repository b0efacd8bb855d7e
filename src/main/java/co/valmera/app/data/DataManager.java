package co.valmera.app.data;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Inject;
import javax.inject.Singleton;

import co.valmera.app.data.network.ApiService;
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponBaseModel;
import co.valmera.cef.R;
import io.reactivex.Observable;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one source of app data: the session kept in SharedPreferences and every backend call.
 * The backend's address is the string resource base_url unless the preferences hold a value of
 * the same name.
 */
@Singleton
public class DataManager {

    public static final String PREFERENCES = "valmera_session";
    public static final String BASE_URL = "base_url";

    private final SharedPreferences preferences;
    private final ApiService apiService;

    @Inject
    public DataManager(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        apiService = new Retrofit.Builder()
                .baseUrl(preferences.getString(BASE_URL, context.getString(R.string.base_url)))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    public Observable<CouponBaseModel> getCoupon(String code) {
        return apiService.getCoupon(code);
    }
}
