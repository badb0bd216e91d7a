package com.excel.mlearn.features.app_settings;

/**
 * Exception to occur when there is problem in parsing application features
 */
public class ApplicationFeatureParsingException extends Exception {
    /**
     * Checked exception, so every caller that parses features must handle or declare it.
     */
    public ApplicationFeatureParsingException() {
    }

    public ApplicationFeatureParsingException(String message) {
        super(message);
    }
}
