/* Stand-in for the device-identifier SDK's IIdentifierListener (com.bun.miitmdid), see MdidSdkHelper. */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(IdSupplier idSupplier);
}
