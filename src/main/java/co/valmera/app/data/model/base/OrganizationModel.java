package co.valmera.app.data.model.base;

/**
 * The organisation the user belongs to, and the rules it sets for its users.
 */
public class OrganizationModel {

    private int orgId;
    private String orgCode;
    private boolean premiumEnabled;
    private boolean accessCheckRequired;
    private boolean resourcesEnabled;
    private boolean voiceNotesEnabled;

    public int getOrgId() {
        return orgId;
    }

    public String getOrgCode() {
        return orgCode;
    }

    /** Whether it sells premium plans, so that batches of unpaid owners are locked. */
    public boolean isPremiumEnabled() {
        return premiumEnabled;
    }

    /** Whether a student needs the access the organisation grants before a batch opens. */
    public boolean isAccessCheckRequired() {
        return accessCheckRequired;
    }

    /** Whether batches have a videos tab. */
    public boolean isResourcesEnabled() {
        return resourcesEnabled;
    }

    /** Whether tutors may record voice notes on assignments. */
    public boolean isVoiceNotesEnabled() {
        return voiceNotesEnabled;
    }
}
