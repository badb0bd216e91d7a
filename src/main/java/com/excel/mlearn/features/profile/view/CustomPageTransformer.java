/*
 * Gives the registration ViewPager a staggered slide. For each page being scrolled, it recognises
 * one of four registration page layouts by view id and shifts that page's rows sideways by the
 * page offset times the page width times a per-row factor. The factors grow down each form, so
 * lower rows are pushed further and settle later, and the rows appear to arrive one after another.
 * Pages with any other id are left untouched. Any exception raised while looking up or casting
 * child views is printed, and the page keeps whatever offsets were already applied.
 */
package com.excel.mlearn.features.profile.view;

import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.excel.mlearn.R;

/**
 * Class that animates the registration flow
 */

public class CustomPageTransformer implements ViewPager.PageTransformer {

    /**
     * ViewPager calls this for each attached page as scrolling happens; position is 0 for the
     * centred page, -1 for one full page to the left and 1 for one full page to the right, with
     * fractions in between.
     */
    @Override
    public void transformPage(View view, float position) {

        if (view == null) {
            return;
        }

        // Width is read on every call so the offsets scale with the page's current measured size;
        // while it is 0, every translation below is 0.
        final int width = view.getWidth();

        // Pages more than one page to the right are skipped, while every page at or left of that
        // point is translated, including pages further out than -1.
        if (position <= 1.0f) {

            //For handling the null object
            try {

                if (view.getId() == R.id.regFragmentOne) {

                    ConstraintLayout firstNameMain = (ConstraintLayout) view.findViewById(R.id.firstNameMain);
                    ConstraintLayout lastNameMain = (ConstraintLayout) view.findViewById(R.id.lastNameMain);
                    ConstraintLayout genderMain = (ConstraintLayout) view.findViewById(R.id.genderMain);
                    ConstraintLayout dobMain = (ConstraintLayout) view.findViewById(R.id.dobMain);

                    // Example with width 1000 and position 0.2: first name moves 100, last name
                    // 400, gender 700 and date of birth 1000 pixels. At position 0 all four return
                    // to 0, so the settled page has no offset. The casts are needed because
                    // multiplying by a decimal literal gives a double.
                    firstNameMain.setTranslationX((float) (position * (width * 0.5)));
                    lastNameMain.setTranslationX(width * 2 * position);
                    genderMain.setTranslationX((float) (position * (width * 3.5)));
                    dobMain.setTranslationX(width * 5 * position);
                }
                if (view.getId() == R.id.regFragmentTwo) {

                    ConstraintLayout countryMain = (ConstraintLayout) view.findViewById(R.id.countryMain);
                    EditText countryEditText = (EditText) view.findViewById(R.id.country);
                    ConstraintLayout stateMain = (ConstraintLayout) view.findViewById(R.id.stateMain);
                    EditText stateEditText = (EditText) view.findViewById(R.id.state);
                    ConstraintLayout cityMain = (ConstraintLayout) view.findViewById(R.id.cityMain);
                    EditText cityEditText = (EditText) view.findViewById(R.id.city);
                    ConstraintLayout addressmain = (ConstraintLayout) view.findViewById(R.id.addressMain);
                    EditText addressEditText = (EditText) view.findViewById(R.id.address);

                    countryMain.setTranslationX((float) (position * (width * 0.5)));
                    stateMain.setTranslationX(width * 2 * position);
                    cityMain.setTranslationX((float) (width * 3.5 * position));
                    addressmain.setTranslationX(width * 5 * position);

                    // Inner edit fields get their own offsets only while the page is centred or
                    // coming in from the right; for negative positions they keep the last
                    // translation set.
                    if (position >= 0) {

                        // Each field's factor is larger than its container's (1 against 0.5, 2.5
                        // against 2, 4 against 3.5, 5.5 against 5), so each field is pushed
                        // further than its row.
                        countryEditText.setTranslationX(width * 1 * position);
                        stateEditText.setTranslationX((float) (width * 2.5 * position));
                        cityEditText.setTranslationX(width * 4 * position);
                        addressEditText.setTranslationX((float) (position * (width * 5.5)));
                    }
                }

                if (view.getId() == R.id.regFragmentThree) {

                    ConstraintLayout occupationMain = (ConstraintLayout) view.findViewById(R.id.occupationMain);
                    EditText occupationEditText = (EditText) view.findViewById(R.id.occupation);
                    ConstraintLayout panNumberMain = (ConstraintLayout) view.findViewById(R.id.panNumberMain);
                    EditText panNumberEditText = (EditText) view.findViewById(R.id.panNumber);
                    ConstraintLayout phMain = (ConstraintLayout) view.findViewById(R.id.phMain);
                    View separator = (View) view.findViewById(R.id.dialCodeSeparator);
                    EditText dialCodeEdittext = (EditText) view.findViewById(R.id.countryDialCode);
                    EditText phNolEditText = (EditText) view.findViewById(R.id.Phno);
                    ConstraintLayout emailMain = (ConstraintLayout) view.findViewById(R.id.emailMain);
                    EditText emailEditText = (EditText) view.findViewById(R.id.emailId);

                    occupationMain.setTranslationX(position * (0.5f * width));
                    panNumberMain.setTranslationX(width * 2 * position);
                    emailMain.setTranslationX((float) (position * (width * 3.5)));
                    phMain.setTranslationX(5f * width * position);

                    // As on the address page, field offsets apply only for positions from 0 up to
                    // 1; the separator, dial code and phone number share the 5.5 factor so they
                    // move together.
                    if (position >= 0) {

                        occupationEditText.setTranslationX(position * (width * 1f));
                        panNumberEditText.setTranslationX(2.5f * width * position);
                        emailEditText.setTranslationX(position * (width * 4f));
                        separator.setTranslationX((float) (position * (width * 5.5)));
                        dialCodeEdittext.setTranslationX((float) (position * (width * 5.5)));
                        phNolEditText.setTranslationX((float) (position * (width * 5.5)));
                    }
                }

                if (view.getId() == R.id.regFragmentFour) {

                    ConstraintLayout userNameChooseMain = (ConstraintLayout) view.findViewById(R.id.userNameChooseRelLayout);
                    CheckBox checkBoxEmail = (CheckBox) view.findViewById(R.id.checkbox_email);
                    CheckBox checkbox_phoneNo = (CheckBox) view.findViewById(R.id.checkbox_phoneNo);
                    ConstraintLayout userMain = (ConstraintLayout) view.findViewById(R.id.userEditTextLayout);
                    ConstraintLayout emailMail = (ConstraintLayout) view.findViewById(R.id.editTextLayout);
                    ConstraintLayout passwordMain = (ConstraintLayout) view.findViewById(R.id.passowrdEditTextLayout);
                    EditText passwordEditText = (EditText) view.findViewById(R.id.passwordEditText);
                    ConstraintLayout confirmPasswordMain = (ConstraintLayout) view.findViewById(R.id.confirmPass);
                    EditText confirmPasswordEditText = (EditText) view.findViewById(R.id.confirmPasswordEditText);
                    ConstraintLayout verifyButtonMain = (ConstraintLayout) view.findViewById(R.id.verifyButtonLayout);

                    // This page has no position check, so every element also moves for negative
                    // positions; the factors run from 0.5 up to 6.5, which puts the verify button
                    // furthest out.
                    userNameChooseMain.setTranslationX((float) (position * (0.5 * width)));
                    checkBoxEmail.setTranslationX(width * 1 * position);
                    checkbox_phoneNo.setTranslationX((float) (1.5 * width * position));
                    userMain.setTranslationX(width * 2 * position);
                    emailMail.setTranslationX((float) (2.5 * width * position));
                    passwordMain.setTranslationX((float) (3.5 * width * position));
                    passwordEditText.setTranslationX(width * 4 * position);
                    confirmPasswordMain.setTranslationX(position * (width * 5));
                    confirmPasswordEditText.setTranslationX((float) (5.5 * width * position));
                    verifyButtonMain.setTranslationX((float) (position * (width * 6.5)));
                }
            } catch (Exception e) {
                // A failure such as a child view that is not found or has another type ends this
                // page's translations early; rows already moved keep their offsets.
                e.printStackTrace();
            }
        }
    }
}
