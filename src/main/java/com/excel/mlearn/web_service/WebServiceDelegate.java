/*
 * Callbacks that WebServiceHandler invokes with a ResponseData on success or on error.
 */
package com.excel.mlearn.web_service;

import com.excel.mlearn.web_service.model.ResponseData;

public interface WebServiceDelegate {

    void onDataReceived(ResponseData responseData);
    void onDataError(ResponseData responseData);
}
