/*
 * Profile flows, stored by ordinal, so reordering constants changes what saved values mean.
 */
package com.excel.mlearn.features.profile;

  public enum Navigation
    {
        FIRSTTIMECHANGEPASSWORDFLOW,
        CHANGEPASSWORDFLOW,
        SIGNUPFLOW, LOGINFLOW, FORGOTPASSWORDFLOW,
        ACCOUNTEXPIRY
    }
