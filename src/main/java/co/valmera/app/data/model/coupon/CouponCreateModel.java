/*
 * Gathers a new coupon's settings field by field through setters. Every number and flag is a
 * wrapper type, so a field that no step has set stays null rather than 0 or false, which keeps
 * unset values apart from real zeros. Only the discount, credit mode, timing, cart, cap and active
 * fields have getters; the rest are write-only here and are read only when the object is
 * serialised.
 */
package co.valmera.app.data.model.coupon;

/**
 * The coupon being created, filled by the two coupon steps and handed on as JSON.
 * -1 stands for unlimited in the limits and the end time, and for no cap in maxAmount.
 */
public class CouponCreateModel {

    private String discountType;
    private String creditMode;
    /**
     * Float, not float, so an amount not yet entered stays null rather than 0.
     */
    private Float amount;
    private String startDateTime;
    private String endDateTime;
    private Float minimumCartValueAllowed;
    private Float maxAmount;
    private Boolean active;
    private String name;
    private String code;
    private String couponType;
    private Boolean applicableToAllStudents;
    private Boolean applicableToAllCourses;
    /**
     * Integer, so null (not set), -1 and a real count remain three separate states.
     */
    private Integer totalLimit;
    private Integer userLimit;
    private Boolean visible;

    public String getDiscountType() {
        return discountType;
    }

    public void setDiscountType(String discountType) {
        this.discountType = discountType;
    }

    public String getCreditMode() {
        return creditMode;
    }

    public void setCreditMode(String creditMode) {
        this.creditMode = creditMode;
    }

    public Float getAmount() {
        return amount;
    }

    public void setAmount(Float amount) {
        this.amount = amount;
    }

    public String getStartDateTime() {
        return startDateTime;
    }

    public void setStartDateTime(String startDateTime) {
        this.startDateTime = startDateTime;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(String endDateTime) {
        this.endDateTime = endDateTime;
    }

    public Float getMinimumCartValueAllowed() {
        return minimumCartValueAllowed;
    }

    public void setMinimumCartValueAllowed(Float minimumCartValueAllowed) {
        this.minimumCartValueAllowed = minimumCartValueAllowed;
    }

    public Float getMaxAmount() {
        return maxAmount;
    }

    public void setMaxAmount(Float maxAmount) {
        this.maxAmount = maxAmount;
    }

    /**
     * Returns the Boolean wrapper, which is null until setActive runs; unboxing that null into a
     * boolean throws NullPointerException.
     */
    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    /**
     * From here down there are only setters, so these values cannot be read back through this
     * class.
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCouponType(String couponType) {
        this.couponType = couponType;
    }

    public void setApplicableToAllStudents(Boolean applicableToAllStudents) {
        this.applicableToAllStudents = applicableToAllStudents;
    }

    public void setApplicableToAllCourses(Boolean applicableToAllCourses) {
        this.applicableToAllCourses = applicableToAllCourses;
    }

    public void setTotalLimit(Integer totalLimit) {
        this.totalLimit = totalLimit;
    }

    public void setUserLimit(Integer userLimit) {
        this.userLimit = userLimit;
    }

    public void setVisible(Boolean visible) {
        this.visible = visible;
    }
}
