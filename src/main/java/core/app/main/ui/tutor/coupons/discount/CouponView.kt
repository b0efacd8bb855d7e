/*
 * Receives CouponPresenter's answers: whether a percentage is valid, and the coupon, which is null
 * when fetching fails.
 */
package core.app.main.ui.tutor.coupons.discount

import co.valmera.app.di.ActivityComponent
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponBaseModel

interface CouponView {

    fun onPercentageDiscountValidated(isValid: Boolean?)

    fun onCouponDetailsFetched(couponBaseModel: CouponBaseModel?)

    fun provideComponent(): ActivityComponent?
}
