/*
 * Holds one app setting's code and value, as filled by ProfileConstants.readData.
 */
package com.excel.mlearn.features.profile;

public class AppSetting
{
    String appSettingkey;
    String appSettingValue;
}
