/* Stand-in for the device-identifier SDK's IdSupplier (com.bun.miitmdid), see MdidSdkHelper. */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}
