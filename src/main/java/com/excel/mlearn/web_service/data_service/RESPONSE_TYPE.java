package com.excel.mlearn.web_service.data_service;

/**
 * Whether a service answers with a JSON object or a JSON array.
 */
public enum RESPONSE_TYPE {
    JSON_OBJECT,
    JSON_ARRAY
}
