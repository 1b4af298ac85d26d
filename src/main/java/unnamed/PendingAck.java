package unnamed;

/**
 * A pending block, unblock or pin command: its answer is an acknowledgement only.
 */
final class PendingAck extends PendingRequest {
}
