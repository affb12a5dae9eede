// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.opcua.server.api;

import org.eclipse.milo.opcua.sdk.server.api.AddressSpaceFilter;
import org.eclipse.milo.opcua.sdk.server.api.ManagedAddressSpaceFragmentWithLifecycle;
import org.eclipse.milo.opcua.sdk.server.api.SimpleAddressSpaceFilter;

/** A device whose nodes are kept in its own node manager; it answers for the nodes it holds. */
public abstract class ManagedDevice extends ManagedAddressSpaceFragmentWithLifecycle implements Device {
    private final DeviceContext deviceContext;
    private final AddressSpaceFilter filter;

    protected ManagedDevice(DeviceType deviceType, DeviceContext deviceContext) {
        super(deviceContext.getServer(), deviceContext.getSubscriptionModel());
        this.deviceContext = deviceContext;
        this.filter = SimpleAddressSpaceFilter.create(getNodeManager()::containsNode);
    }

    @Override
    public String getName() {
        return deviceContext.getName();
    }

    @Override
    public AddressSpaceFilter getFilter() {
        return filter;
    }
}
