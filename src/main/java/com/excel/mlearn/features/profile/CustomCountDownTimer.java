/*
 * Counts down on the given interval, writing the time left to a TextView on each tick and enabling
 * the regenerate button once the count reaches its end.
 */
package com.excel.mlearn.features.profile;

import android.os.CountDownTimer;
import android.widget.Button;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

public class CustomCountDownTimer extends CountDownTimer
{
    TextView timer;
    Button regenerate;
    private static final String FORMAT = "%02d";

    long millisInFuture;
    long countDownInterval;


    public CustomCountDownTimer(long millisInFuture, long countDownInterval, TextView timer, Button regenerate)
    {
        super(millisInFuture, countDownInterval);
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
        this.timer = timer;
        this.regenerate = regenerate;
    }

    @Override
    public void onTick(long millisUntilFinished)
    {
        // Shows only the seconds within the current minute, as two digits: 75000 ms gives 75 - 60
        // = 15, shown "15", and 5000 ms shows "05".
        timer.setText("" + String.format(FORMAT,
                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
    }

    @Override
    public void onFinish()
    {
        regenerate.setEnabled(true);
    }
}
