/*
 * Draws a horizontal progress bar made of equal child blocks, with rounded outer corners on the
 * first and last block. createProgressBar builds the blocks in the background color from the
 * measured width. setPercentage then turns a percentage into whole filled blocks plus a partial
 * inner strip. It picks a fill color by range unless fixed colors were set, and paints through the
 * two setProgress overloads. The blocks must be built after layout; before that, a percentage call
 * returns early or paints nothing.
 */
package com.excel.mlearn.core.progress;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

import com.excel.mlearn.R;
import com.excel.mlearn.themes.ExcelConstant;

public class CustomProgressView extends LinearLayout {
    private Context _activityContext;
    /**
     * Zero means the count is derived from the screen width in createProgressBar; once derived,
     * the count is kept for later rebuilds.
     */
    private int _childBlocks = 0;
    private int _foreGroundColor = Color.parseColor("#40C578");
    private int _backGroundColor = Color.parseColor("#D8D8D8");
    private float _radius = 20;
    private int _blockSize;

    /**
     * Range-based fill coloring is on by default. setColor turns it off, and
     * requestForDynamicColoring turns it back on along with the coloring done in setProgress(int).
     */
    private boolean _isAutoColoringRequired = true;
    private boolean _isBlocksAutoColoringRequired = false;

//    CHECKSTYLE:OFF
    private int _foreGround_perc_lessThan_33 = Color.parseColor("#F8E71C");
    private int _foreGround_perc_30_to_66 = Color.parseColor("#FFCF81");
    private int _foreGround_perc_60_to_99 = Color.parseColor("#FABD58");
    private int _foreGround_perc_100 = Color.parseColor("#50E3C2");

    //    CHECKSTYLE:ON
    public CustomProgressView(LinearLayout linearLayout, Context context) {
        super(context);
        _activityContext = context;
        this.isInEditMode();
    }

    public CustomProgressView(LinearLayout linearLayout, Context context, int childBlocks) {
        super(context);
        _activityContext = context;
        this._childBlocks = childBlocks;
        this.isInEditMode();
    }

    public CustomProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        _activityContext = context;
        this.isInEditMode();
    }

    public void setBlocks(int blocks) {
        this._childBlocks = blocks;
    }

    public void requestForDynamicColoring() {
        _isAutoColoringRequired = true;
        _isBlocksAutoColoringRequired = true;
    }

    /**
     * Only records the color for blocks built by the next createProgressBar; the view's own
     * background is left unchanged because super is not called.
     */
    @Override
    public void setBackgroundColor(int backGroundColor) {
        _backGroundColor = backGroundColor;
    }

    public void setColor(int bgColor, int fgColor) {

        _isAutoColoringRequired = false;
        _foreGroundColor = fgColor;
        _backGroundColor = bgColor;
    }

    public void setRadius(float radius) {
        _radius = radius;
    }

    public void refresh() {
        this.createProgressBar();
    }

    public void createProgressBar() {
        this.removeAllViews();
        LinearLayout _child;
        LayoutParams params;
        // The radius is reset from DP_14 on every build.
        _radius = getResources().getDimensionPixelSize(R.dimen.DP_14);

        int mainBlockSize = this.getMeasuredWidth();
        DisplayMetrics metrics = _activityContext.getResources().getDisplayMetrics();
        int widthPx = metrics.widthPixels;
        // Default count: each block is a tenth of the screen width, e.g. a 1080 px screen and a
        // 1000 px measured width give 108 px blocks and 1000 / 108 = 9 blocks. With a fixed count
        // the width is split instead, e.g. 1000 / 8 = 125 px.
        if (_childBlocks == 0) {
            _blockSize = widthPx / 10;
            _childBlocks = mainBlockSize / _blockSize;
        } else {
            _blockSize = mainBlockSize / _childBlocks;
        }
        for (int i = 0; i < _childBlocks; i++) {
            _child = new LinearLayout(_activityContext);
            _child.setBackgroundColor(_backGroundColor);
            // Each block is 2 px narrower than its slot and gets a 2 px left margin, so the slots
            // still total the block size and the margin shows as a gap.
            params = new LayoutParams(_blockSize - 2, LayoutParams.MATCH_PARENT);
            params.setMargins(2, 0, 0, 0);
            if (i == 0) {
                setBackgroundOfFirstElement(_child, _backGroundColor);
            } else if (i == _childBlocks - 1) {
                setBackgroundOfLastElement(_child, _backGroundColor);
            }
            this.addView(_child, params);
        }
    }

    /**
     * Fills the first completedBlocks children with the foreground color, clamped to the child
     * count; a block gets the rounded right end only when it is the last child.
     */
    public void setProgress(int completedBlocks) {
        int allBlocks = this.getChildCount();

        // e.g. 3 of 9 blocks gives 33.3 %, which selects the second color range.
        if (_isBlocksAutoColoringRequired) {
            double compeltedPerc = ((double) completedBlocks / allBlocks) * 100;
            setBackground(compeltedPerc);
        }

        int requiredBlocksForPerc = completedBlocks;

        if (allBlocks <= requiredBlocksForPerc) {
            requiredBlocksForPerc = allBlocks;
        }
        for (int i = 0; i < requiredBlocksForPerc; i++) {
            if (i == 0) {
                setBackgroundOfFirstElement((LinearLayout) this.getChildAt(i), _foreGroundColor);
            } else if (i == allBlocks - 1) {
                setBackgroundOfLastElement((LinearLayout) this.getChildAt(i), _foreGroundColor);
            } else {
                this.getChildAt(i).setBackgroundColor(_foreGroundColor);
            }
        }
    }

    public void setProgress(int completedBlocks, int fractionalPercent) {
        int allBlocks = this.getChildCount();
        int requiredBlocksForPerc = completedBlocks;

        if (allBlocks <= requiredBlocksForPerc) {
            requiredBlocksForPerc = allBlocks;
        }
        // With no whole block but a fraction, the partial strip goes into the first block, after
        // clearing any earlier strip there.
        if (requiredBlocksForPerc == 0 && fractionalPercent != 0 && allBlocks > 0) {
            ((LinearLayout) this.getChildAt(0)).removeAllViews();
            setFractionalPercentage(0, fractionalPercent);
        }
        for (int i = 0; i < requiredBlocksForPerc; i++) {
            LinearLayout blocks = (LinearLayout) this.getChildAt(i);
            blocks.removeAllViews();
            // On the last filled block, the strip is placed in the next block, at index
            // requiredBlocksForPerc.
            if (i == requiredBlocksForPerc - 1 && fractionalPercent != 0) {
                setFractionalPercentage(requiredBlocksForPerc, fractionalPercent);
            }
            if (i == 0) {
                setBackgroundOfFirstElement(blocks, _foreGroundColor);
            } else if (i == allBlocks - 1) {
                setBackgroundOfLastElement(blocks, _foreGroundColor);
            } else {
                blocks.setBackgroundColor(_foreGroundColor);
            }
        }
    }

    private void setFractionalPercentage(int lastIndex, int fractionalPercent) {
        LinearLayout _fractionalBlock = (LinearLayout) this.getChildAt(lastIndex);
        // Strip width is a share of the block size, e.g. 108 px at 50 % gives 54 px, and the rest
        // of the block keeps its background color.
        int width = _blockSize * fractionalPercent / 100;
        LinearLayout layout = new LinearLayout(_activityContext);
        layout.setBackgroundColor(_foreGroundColor);
        LayoutParams params = new LayoutParams(width, LayoutParams.MATCH_PARENT);
        _fractionalBlock.addView(layout, params);
    }

    public void setPercentage(double perc) {
        if (_childBlocks == 0) {
            return;
        }
        if (perc > 100) {
            perc = 100;
        }
        // Worked example: 10 blocks at 75 % gives 75 / 10 = 7.5, times 10 = 75, then / 10 = 7.5,
        // so 7 full blocks and a 50 % strip in the eighth block. At 80 % the result is exactly 8,
        // so there is no strip and the single-argument overload is used.
        double required = perc / 10;
        required = _childBlocks * required;
        required = required / 10;

        double fraction = required % 1;
        fraction = fraction * 100;
        int completedBlocks = 0;
        completedBlocks = (int) Math.floor(required);
        int fractionalPercent = (int) fraction;
        // Zero or negative input fills no block.
        if (perc <= 0) {
            completedBlocks = 0;
            fractionalPercent = 0;
        }
        setBackground(perc);
        if (fractionalPercent == 0) {
            setProgress(completedBlocks);
        } else {
            setProgress(completedBlocks, fractionalPercent);
        }
    }

    private void setBackgroundOfFirstElement(LinearLayout backgroundLayout, int color) {
        float radius = _radius;
        GradientDrawable mDrawable = new GradientDrawable();
        mDrawable.setShape(GradientDrawable.RECTANGLE);
        mDrawable.mutate();
        // GradientDrawable radii come in x,y pairs clockwise from the top-left, so this rounds
        // only the two left-hand corners.
        mDrawable.setCornerRadii(new float[]{radius, radius, 0, 0, 0, 0, radius, radius});
        mDrawable.setColor(color);
        setDrawableShape(backgroundLayout, mDrawable);
    }

    private void setBackgroundOfLastElement(LinearLayout backgroundLayout, int color) {
        float radius = _radius;
        GradientDrawable mDrawable = new GradientDrawable();
        mDrawable.setShape(GradientDrawable.RECTANGLE);
        mDrawable.mutate();
        // Rounds only the top-right and bottom-right corners.
        mDrawable.setCornerRadii(new float[]{0, 0, radius, radius, radius, radius, 0, 0});
        mDrawable.setColor(color);
        setDrawableShape(backgroundLayout, mDrawable);
    }

    private void setBackground(double compeltedPerc) {
        if (_isAutoColoringRequired) {
            // e.g. 75 % falls in the third range; the last color is used only above 99 %.
            if (compeltedPerc <= 33) {
                _foreGroundColor = _foreGround_perc_lessThan_33;
            } else if (compeltedPerc <= 66) {
                _foreGroundColor = _foreGround_perc_30_to_66;
            } else if (compeltedPerc <= 99) {
                _foreGroundColor = _foreGround_perc_60_to_99;
            } else {
                _foreGroundColor = _foreGround_perc_100;
            }
        }
    }

    @SuppressLint("NewApi")
    private void setDrawableShape(LinearLayout backgroundLayout, GradientDrawable mDrawable) {
        ExcelConstant.setDrawable(backgroundLayout, mDrawable);
    }
}
