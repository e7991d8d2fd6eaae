package com.bun.supplier;

/**
 * Stand-in for the MSA OAID SDK's {@code com.bun.supplier.IIdentifierListener} (an outside SDK, not
 * rebuilt here): receives the device identifiers once the SDK has read them.
 */
public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
