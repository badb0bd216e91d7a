/*
 * Callback through which a network broadcast reports whether a connection exists and which type it
 * is.
 */
package com.excel.mlearn.features.network_manager;

public interface NetworkChangeInterface {
    void onNetworkChanged(boolean isConnected, int type);
}
