package co.valmera.app.ui.tutor.couponManagement.couponCourseDetails

import co.valmera.app.ui.base.BaseActivity

/**
 * Coupon step 3, opened by CreateCoupon with PARAM_COUPON_BUNDLE, PARAM_EDIT_COUPON and
 * PARAM_COUPON_TYPE.
 */
class CouponCourseDetails : BaseActivity()
