package com.excel.mlearn.web_service.model;

import java.util.HashMap;

/**
 * Outcome of one service call as handed to DataService.dataOperation.
 */
public class ResponseData {
    /** response text; null when the call failed without a body */
    public String response;
    public String serviceUrl;
    /** WebConstants.SERVICE_DATA_SUCCESS_HANDLER_CODE (4) or SERVICE_ERROR_HANDLER_CODE (3) */
    public int serviceCompletionCode;
    /** the map passed to volleyFetchData, if any */
    public HashMap<String, String> callbackData;
}
