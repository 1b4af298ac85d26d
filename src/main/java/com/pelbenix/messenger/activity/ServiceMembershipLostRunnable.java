package com.pelbenix.messenger.activity;

/** Redraws the header once the chat's membership is gone. */
final class ServiceMembershipLostRunnable implements Runnable {
    final ServiceMembershipCheckCallback owner;

    ServiceMembershipLostRunnable(final ServiceMembershipCheckCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (this.owner.fragment.getView() != null) {
            this.owner.fragment.refreshHeader();
        }
    }
}
