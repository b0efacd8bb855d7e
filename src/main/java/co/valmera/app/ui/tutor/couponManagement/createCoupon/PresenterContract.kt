/*
 * Checks whether a coupon code is taken by fetching the coupon with that code on the io scheduler
 * and reporting to CouponView on the main thread. The subscription joins compositeDisposable.
 */
package co.valmera.app.ui.tutor.couponManagement.createCoupon

import co.valmera.app.data.DataManager
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.ErrorLogger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class PresenterContract<V : CouponView> @Inject constructor(dataManager: DataManager) : BasePresenter<V>(dataManager) {

    /**
     * A code is free when no stored coupon has it; a taken code comes back with its coupon.
     */
    fun checkCouponCode(code: String) {
        compositeDisposable.add(dataManager.getCoupon(code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // A missing data object and a missing coupon both count as free. A failed
                    // request calls neither callback and is only logged.
                    if (it.getData()?.getCoupon() != null) {
                        view?.onCouponCodeInvalid(it)
                    } else {
                        view?.onCouponCodeValid(code)
                    }
                }, { ErrorLogger.logException(it) }))
    }
}
