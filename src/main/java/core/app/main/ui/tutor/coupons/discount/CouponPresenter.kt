package core.app.main.ui.tutor.coupons.discount

import co.valmera.app.data.DataManager
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.ErrorLogger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import javax.inject.Inject

class CouponPresenter<V : CouponView> @Inject constructor(dataManager: DataManager) : BasePresenter<V>(dataManager) {

    /**
     * Answers with the stored coupon of this code, or with null when it cannot be fetched.
     */
    fun fetchCouponDetails(couponCode: String) {
        compositeDisposable.add(dataManager.getCoupon(couponCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ view?.onCouponDetailsFetched(it) }, {
                    ErrorLogger.logException(it)
                    view?.onCouponDetailsFetched(null)
                }))
    }

    /**
     * A percentage discount runs from 1 to 100.
     */
    fun validatePercentageDiscount(amount: Int) {
        view?.onPercentageDiscountValidated(amount in 1..100)
    }

    /**
     * Whether the day of time at hr:min lies before now.
     */
    fun isBeforeCurrentTime(time: Calendar, hr: Int, min: Int): Boolean {
        return at(time, hr, min).before(Calendar.getInstance())
    }

    /**
     * Whether the day of time at hr:min is not after start.
     */
    fun isBeforeStartTime(time: Calendar, start: Calendar, hr: Int, min: Int): Boolean {
        return !at(time, hr, min).after(start)
    }

    private fun at(time: Calendar, hr: Int, min: Int): Calendar {
        val picked = time.clone() as Calendar
        picked[Calendar.HOUR_OF_DAY] = hr
        picked[Calendar.MINUTE] = min
        return picked
    }
}
