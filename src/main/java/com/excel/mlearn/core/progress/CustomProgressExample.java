/*
 * Demo activity that stacks three block progress bars, each filling the width and DP_60 tall. The
 * blocks are built in onWindowFocusChanged rather than onCreate, because createProgressBar sizes
 * them from the measured width, which is still zero during onCreate.
 */
package com.excel.mlearn.core.progress;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.excel.mlearn.R;

public class CustomProgressExample extends Activity {
    CustomProgressView _customView1;
    CustomProgressView _customView2;
    CustomProgressView _customView3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The three bars are stacked here; onWindowFocusChanged builds their blocks once they
        // have been measured.
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int barHeight = getResources().getDimensionPixelSize(R.dimen.DP_60);
        _customView1 = new CustomProgressView(layout, this);
        _customView2 = new CustomProgressView(layout, this);
        _customView3 = new CustomProgressView(layout, this);
        layout.addView(_customView1, LinearLayout.LayoutParams.MATCH_PARENT, barHeight);
        layout.addView(_customView2, LinearLayout.LayoutParams.MATCH_PARENT, barHeight);
        layout.addView(_customView3, LinearLayout.LayoutParams.MATCH_PARENT, barHeight);
        setContentView(layout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // This runs on every focus gain and loss, so the bars are rebuilt and refilled each time.
        super.onWindowFocusChanged(hasFocus);
        _customView1.createProgressBar();
        _customView1.setPercentage(75);
        _customView2.setRadius(12);
        // setColor switches off automatic coloring, so this bar keeps these two colors at any
        // percentage.
        _customView2.setColor(Color.parseColor("#e2e2e2"), Color.parseColor("#4CB6EB"));
        _customView2.createProgressBar();
        _customView2.setPercentage(50);
        _customView3.createProgressBar();
        _customView3.setPercentage(75);
        // refresh rebuilds every block in the background color, which is why the percentage is
        // applied again afterwards.
        _customView3.refresh();
        _customView3.setPercentage(75);
    }
}
