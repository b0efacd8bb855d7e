package co.valmera.app.ui.tutor.couponManagement.couponModels;

/**
 * The backend's answer for one coupon code: data.coupon is the stored coupon, or null.
 */
public class CouponBaseModel {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private CouponListModel coupon;

        public CouponListModel getCoupon() {
            return coupon;
        }
    }
}
