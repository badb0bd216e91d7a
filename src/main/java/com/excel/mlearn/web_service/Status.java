/*
 * Four run states: started or already running, cancelled or already cancelled.
 */
package com.excel.mlearn.web_service;

public enum Status {
    STARTED, ALREADY_RUNNING, CANCELLED, ALREADY_CANCELLED;
}
