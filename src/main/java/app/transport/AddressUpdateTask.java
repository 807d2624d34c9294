/*
 * Applies a new list of address groups to a subchannel while trying to keep its current
 * connection. When the subchannel is ready or connecting and its address is still listed, the
 * index is pointed back at that address. Otherwise a ready transport is detached and shut down
 * after a five-second delay. A connecting transport is shut down at once and a new one is started.
 */
package app.transport;

import app.rpc.CallStatus;
import app.rpc.ConnectionState;

import java.net.SocketAddress;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class AddressUpdateTask implements Runnable {

    public final Subchannel subchannel;
    public final List addresses;

    public AddressUpdateTask(final Subchannel subchannel, final List addresses) {
        this.subchannel = subchannel;
        this.addresses = addresses;
    }

    @Override
    public void run() {
        // The current address must be read before the groups are replaced and reset, because
        // afterwards the index points into the new list.
        final SocketAddress address = subchannel.addressIndex.getCurrentAddress();
        subchannel.addressIndex.groups = addresses;
        subchannel.addressIndex.reset();
        subchannel.addressGroups = addresses;

        ManagedTransport savedTransport = null;
        // Keep the current transport if its address is still listed; otherwise drop it.
        if (subchannel.stateInfo.state == ConnectionState.READY
                || subchannel.stateInfo.state == ConnectionState.CONNECTING) {
            final Subchannel.AddressIndex addressState = subchannel.addressIndex;
            boolean set = false;
            // Example: with new groups [[A, B], [C]] and current address C, the loop stops at
            // group 1, position 0, so the index again names C.
            for (int gI = 0; gI < addressState.groups.size(); gI++) {
                int aI = addressState.groups.get(gI).addresses.indexOf(address);
                if (aI != -1) {
                    addressState.groupIndex = gI;
                    addressState.addressPosition = aI;
                    set = true;
                    break;
                }
            }
            if (!set) {
                if (subchannel.stateInfo.state == ConnectionState.READY) {
                    savedTransport = subchannel.activeTransport;
                    subchannel.activeTransport = null;
                    subchannel.addressIndex.reset();
                    // The subchannel goes idle instead of reconnecting at once, and the old
                    // transport stays in savedTransport for the delayed shutdown below.
                    Subchannel.setState(subchannel, ConnectionState.IDLE);
                } else {
                    subchannel.pendingTransport.shutdown(CallStatus.CLOSED.withDescription(
                            "InternalSubchannel closed pending transport due to address change"));
                    subchannel.pendingTransport = null;
                    subchannel.addressIndex.reset();
                    Subchannel.startNewTransport(subchannel);
                }
            }
        }
        // The dropped transport is shut down after a grace delay.
        if (savedTransport != null) {
            // An earlier transport still waiting for its delayed shutdown is closed at once and
            // its timer is cancelled, so only the newest dropped transport waits.
            if (subchannel.delayedShutdownHandle != null) {
                subchannel.delayedShutdownTransport.shutdown(CallStatus.CLOSED.withDescription(
                        "InternalSubchannel closed transport early due to address change"));
                subchannel.delayedShutdownHandle.cancel();
                subchannel.delayedShutdownHandle = null;
                subchannel.delayedShutdownTransport = null;
            }
            subchannel.delayedShutdownTransport = savedTransport;
            subchannel.delayedShutdownHandle = subchannel.scheduler.schedule(new Runnable() {
                @Override
                public void run() {
                    ManagedTransport transport = subchannel.delayedShutdownTransport;
                    // The fields are cleared before the shutdown, so the subchannel no longer
                    // refers to the transport being closed.
                    subchannel.delayedShutdownHandle = null;
                    subchannel.delayedShutdownTransport = null;
                    transport.shutdown(CallStatus.CLOSED.withDescription(
                            "InternalSubchannel closed transport due to address change"));
                }
            }, 5L, TimeUnit.SECONDS,
                    subchannel.scheduledExecutor);
        }
    }

}
