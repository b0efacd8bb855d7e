/*
 * Results of a coupon code check, delivered on the main thread: either the code, which is free, or
 * the model holding the coupon that already uses it.
 */
package co.valmera.app.ui.tutor.couponManagement.createCoupon

import co.valmera.app.di.ActivityComponent
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponBaseModel

interface CouponView {

    fun onCouponCodeValid(couponCode: String)

    fun onCouponCodeInvalid(couponModel: CouponBaseModel)

    fun provideActivityComponent(): ActivityComponent?
}
