/*
 * A fixed set of status values, with no fields or behaviour of their own.
 */
package com.excel.mlearn.features.offline_manager.download_manager;

public enum Status {
    STARTED,
    ALREADY_RUNNING,
    CANCELLED,
    ALREADY_CANCELLED,
    COMPLETED
}
