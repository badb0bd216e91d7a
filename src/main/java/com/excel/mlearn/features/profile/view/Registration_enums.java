/*
 * Names the kinds of registration pick lists; RegistrationPopupList hands one to its list adapter.
 */
package com.excel.mlearn.features.profile.view;

public  enum Registration_enums{
    GENDER,
    OCCUPATION,
    COUNTRY,
    STATE,
    CITY,
    DOMAIN_NAME;
}
