/*
 * Carries a payment's new status, its payment type and the id of the item it concerns to whoever
 * listens for it.
 */
package unnamed;

/**
 * A payment's status changed.
 */
public class PaymentStatusEvent {
    public String paymentType;
    public String paymentStatus;
    public int itemId;

    public PaymentStatusEvent(String paymentType, String paymentStatus, int itemId) {
        this.paymentType = paymentType;
        this.paymentStatus = paymentStatus;
        this.itemId = itemId;
    }
}
