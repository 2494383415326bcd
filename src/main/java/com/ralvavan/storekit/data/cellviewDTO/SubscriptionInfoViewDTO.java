/*
 * Carries subscription info for a cell view: either a global licence flag or an explanation text,
 * one of them set by each constructor. Equality and hashing use both fields, and two null texts
 * count as equal.
 */
package com.ralvavan.storekit.data.cellviewDTO;

public class SubscriptionInfoViewDTO {

    private boolean isGlobalLicence;
    private String subscriptionExplanationText;

    /**
     * Leaves the explanation text null.
     */
    public SubscriptionInfoViewDTO(boolean isGlobalLicence) {
        this.isGlobalLicence = isGlobalLicence;
    }

    /**
     * Leaves the licence flag false.
     */
    public SubscriptionInfoViewDTO(String subscriptionExplanationText) {
        this.subscriptionExplanationText = subscriptionExplanationText;
    }

    public boolean isGlobalLicence() {
        return isGlobalLicence;
    }

    public void setGlobalLicence(boolean globalLicence) {
        isGlobalLicence = globalLicence;
    }

    public String getSubscriptionExplanationText() {
        return subscriptionExplanationText;
    }

    public void setSubscriptionExplanationText(String subscriptionExplanationText) {
        this.subscriptionExplanationText = subscriptionExplanationText;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SubscriptionInfoViewDTO that = (SubscriptionInfoViewDTO) o;

        if (isGlobalLicence != that.isGlobalLicence) return false;
        return subscriptionExplanationText != null ? subscriptionExplanationText.equals(that.subscriptionExplanationText) : that.subscriptionExplanationText == null;

    }

    /**
     * The text hash is multiplied by 31 and 1 is added for a global licence. A null text with the
     * flag set therefore hashes to 1, and with the flag unset to 0.
     */
    @Override
    public int hashCode() {
        int result = subscriptionExplanationText != null ? subscriptionExplanationText.hashCode() : 0;
        result = 31 * result + (isGlobalLicence ? 1 : 0);
        return result;
    }
}
