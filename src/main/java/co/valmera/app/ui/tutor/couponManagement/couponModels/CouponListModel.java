package co.valmera.app.ui.tutor.couponManagement.couponModels;

/**
 * A stored coupon as the backend sends it. -1 limits mean unlimited.
 */
public class CouponListModel {

    private String couponType;
    private String name;
    private String code;
    private Boolean applicableToAllCourses;
    private Integer totalLimit;
    private Integer userLimit;
    private Boolean visible;

    public String getCouponType() {
        return couponType;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public Boolean getApplicableToAllCourses() {
        return applicableToAllCourses;
    }

    public Integer getTotalLimit() {
        return totalLimit;
    }

    public Integer getUserLimit() {
        return userLimit;
    }

    public Boolean getVisible() {
        return visible;
    }
}
