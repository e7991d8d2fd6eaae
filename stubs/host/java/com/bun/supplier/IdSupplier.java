package com.bun.supplier;

/**
 * Stand-in for the MSA OAID SDK's {@code com.bun.supplier.IdSupplier} (an outside SDK, not rebuilt
 * here): the device identifiers handed to {@link IIdentifierListener#OnSupport}.
 */
public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
