/*
 * Holds a stored coupon's fields with read-only getters and no logic of its own. Every field is a
 * boxed type, so any field left unset reads as null rather than zero or false.
 */
package co.valmera.app.ui.tutor.couponManagement.couponModels;

/**
 * A stored coupon as the backend sends it. -1 stands for unlimited in the limits and the end time,
 * and for no cap in maxAmount.
 */
public class CouponListModel {

    private String couponType;
    private String name;
    private String code;
    /**
     * A null here must be checked before unboxing to boolean, since it is not read as false.
     */
    private Boolean applicableToAllCourses;
    /**
     * Test for -1 before comparing a usage count with totalLimit or userLimit: a count of 5
     * against -1 is not over the limit.
     */
    private Integer totalLimit;
    private Integer userLimit;
    private Boolean visible;
    private String discountType;
    private Float amount;
    private String startDateTime;
    private String endDateTime;
    private Float minimumCartValueAllowed;
    private Float maxAmount;
    private Boolean active;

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

    public String getDiscountType() {
        return discountType;
    }

    public Float getAmount() {
        return amount;
    }

    public String getStartDateTime() {
        return startDateTime;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public Float getMinimumCartValueAllowed() {
        return minimumCartValueAllowed;
    }

    public Float getMaxAmount() {
        return maxAmount;
    }

    public Boolean getActive() {
        return active;
    }
}
