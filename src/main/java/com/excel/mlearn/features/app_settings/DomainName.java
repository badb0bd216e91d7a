/*
 * Keeps the domain-name JSON array as its serialized string; the no-arg constructor leaves
 * domainString null.
 */
package com.excel.mlearn.features.app_settings;

import org.json.JSONArray;

public class DomainName {

    public static String DOMAIN_STRING_KEY = "domainString";

    public String domainString;

    public DomainName() {

    }

    public DomainName(JSONArray jsonObject) throws ApplicationFeatureParsingException {

        domainString = jsonObject.toString();

    }
}
