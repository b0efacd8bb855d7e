package co.valmera.app.data.network;

import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponBaseModel;
import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * The backend calls, made through {@link co.valmera.app.data.DataManager}.
 */
public interface ApiService {

    /** The stored coupon with this code (any case); its data holds no coupon when the code is free. */
    @GET("coupons/{code}")
    Observable<CouponBaseModel> getCoupon(@Path("code") String code);
}
