/*
 * Renders a choice question as a scrolling column with the question header, one row per option and
 * a hidden solution panel, and tracks the user's picks in optionsCopy. renderView builds the views
 * and then repaints them from optionsCopy. A click on a row's letter button or text goes through
 * checkBtnListener, which may enforce a selection limit, then updates optionsCopy, animates the
 * row, repaints the rows and notifies observers. Each row's views carry tags made of the choiceID
 * plus "~btn", "~text" or "~badge", and updateView finds them by those tags to swap the selected,
 * default, correct and wrong drawables. refreshView clears every pick, and showHideSolution
 * toggles the solution panel and, in review mode, the answer badges.
 */
package com.excel.mlearn.test_custom_views.customviews.model;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.excel.mlearn.R;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.test_custom_views.customviews.QuestionEvaluation;

import java.util.ArrayList;
import java.util.List;

public abstract class ChoiceQuestion extends ExcelTestQuestion {

	/**
	 * Drawables for the letter button and the text panel in the selected and default states. They
	 * are protected and non-final, so a subclass can assign others before rendering.
	 */
	protected int selectedTextDrawable = R.drawable.choice_ques_selected_text;
	protected int defaultTextDrawable = R.drawable.choice_ques_default_text;
	protected int selectedChoiceNumber = R.drawable.option_radio_checked;
	protected int defaultChoiceNumber = R.drawable.option_radio_unchecked;

	/**
	 * Chooses the row widget in renderOptionView: true builds a RadioButton, false a CheckBox.
	 */
	protected boolean isRadioBtn = true;

	/**
	 * Views built by renderView and renderQuesNOptions and handed to setNullToView in clearMemory;
	 * they are null until the first render.
	 */
	ScrollView scroll = null;
	LinearLayout mainLayout = null;
	RelativeLayout questionLayout = null;
	LinearLayout optionLayout = null;

	/**
	 * Pixel sizes derived from density and set in renderView before the views are built. They stay
	 * 0 until then, so building any earlier would give zero margins.
	 */
	private int _5dp = 0;
	private int _10dp = 0;
	private int _20dp = 0;
	private int _3dp = 0;

	public ChoiceQuestion(Context context) {
		this.context = context;
	}

	@Override
	public void clearMemory() {
		setNullToView(new ViewGroup[]{optionLayout});
		setNullToView(new ViewGroup[]{questionLayout});
		setNullToView(new ViewGroup[]{mainLayout});
		setNullToView(new ViewGroup[]{scroll});
		super.clearMemory();
	}

	@Override
	public void renderView(ViewGroup parent) {
		// Starts from an empty parent, so calling renderView again replaces the question views
		// rather than stacking them.
		parent.removeAllViews();
		scroll = new ScrollView(context);
		ViewGroup.LayoutParams sscrollparams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		scroll.setLayoutParams(sscrollparams);
		scroll.setTag(questionID + "_scroll");
		parent.addView(scroll);
		// These must be set before renderQuesNOptions, which reads them for margins and padding.
		// The cast truncates: at density 1.5, 3 * 1.5 = 4.5 gives _3dp = 4, 7.5 gives _5dp = 7,
		// and _10dp and _20dp become 15 and 30.
		_3dp = (int) (1 * 3 * density);
		_5dp = (int) (1 * 5 * density);
		_10dp = (int) (1 * 10 * density);
		_20dp = (int) (1 * 20 * density);
		renderQuesNOptions();
		// Repaints the fresh views from optionsCopy so that saved picks, and in review mode the
		// correct and wrong badges, show at once.
		if (optionsCopy != null || isInReviewMode) {
			updateView(scroll, optionsCopy);
		}
	}

	private void renderQuesNOptions() {

		// Builds the vertical column inside scroll: the question and marks header first, then the
		// option rows, then the solution panel.
		mainLayout = new LinearLayout(context);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		mainLayout.setLayoutParams(layoutParams);
		mainLayout.setOrientation(LinearLayout.VERTICAL);

		questionLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams quesLayoutparams = new RelativeLayout.LayoutParams(
				android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
				android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
		quesLayoutparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		questionLayout.setLayoutParams(quesLayoutparams);

		renderQuestionAndMarks(questionLayout, null, null);
		mainLayout.addView(questionLayout);

		// optionLayout must be assigned before renderOptionView runs, because that method adds
		// each row straight to this field.
		optionLayout = new LinearLayout(context);
		RelativeLayout.LayoutParams optionlayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		optionlayoutParams.setMargins(_5dp, _5dp, _5dp, _5dp);
		optionLayout.setLayoutParams(optionlayoutParams);
		optionLayout.setTag(questionID + "_optionLayout");
		optionLayout.setOrientation(LinearLayout.VERTICAL);
		optionLayout.setPadding(_3dp, _10dp, _3dp, _3dp);
		renderOptionView(options, questionID, isRadioBtn, context,
				checkBtnListener);
		mainLayout.addView(optionLayout);
		// The cast and call below need renderSolutionLayout to have added a UniversalWrapPanel
		// tagged questionID plus "_solutionLayout" under mainLayout; otherwise that line throws.
		// The panel starts hidden until showHideSolution changes it.
		renderSolutionLayout(mainLayout);
		((UniversalWrapPanel) mainLayout.findViewWithTag(questionID
				+ "_solutionLayout")).setVisibility(View.GONE);
		scroll.addView(mainLayout);

	}

	/**
	 * Shared by every option's letter button and text panel, so a click on either one picks the
	 * same choice.
	 */
	View.OnClickListener checkBtnListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Tags have the form "<choiceID>~<kind>"
			final String[] temp = ((String) v.getTag()).split("~");
			String choiceID = temp[0];
			// The probe holds only choiceID, which is enough because ExcelOption.equals compares
			// choiceID alone, ignoring case.
			List<ExcelOption> newOptions = null;
			if (choiceID != null) {
				newOptions = new ArrayList<>();
				ExcelOption tempOption = new ExcelOption();
				tempOption.choiceID = choiceID;
				newOptions.add(tempOption);
				ExcelOption selectedOption = getSelectedOtion(tempOption);
				// For the question type whose DB value is AS010, a click that would add a pick is
				// refused once the number of picks in optionsCopy reaches maxUserInputAllowed;
				// null or "0" means no limit. Example: with limit "2" and two options selected, a
				// click on a third shows the dialog and returns before anything changes or
				// observers are told. A click on an already selected option skips the check.
				if (selectedOption != null
						&& questionType.getDBVal().equals("AS010")) {
					if (!selectedOption.isSelected) {
						if (maxUserInputAllowed != null && !maxUserInputAllowed.equals("0")) {
							int max = Integer.valueOf(maxUserInputAllowed);
							int selectedCount = 0;
							for (ExcelOption op : optionsCopy) {
								if (op.isSelected) {
									selectedCount++;
								}
							}
							if (selectedCount >= max) {
								Constants
										.myLearnDialogWithMessage(
												context,
												"You can select choices of maximum "
														+ max,
												"Information", "OK", null,
												null, null);
								return;
							}
						}
					}
				}

				updateUserSelection(newOptions);
				// The row is the clicked view's parent, and the row's parent is optionLayout,
				// which holds every row's tagged views, so the repaint covers all options, not
				// just the clicked one.
				View parent = (View) v.getParent();
				applyGrowAnimation(parent);
				View grandparent = (View) parent.getParent();
				updateView(grandparent, optionsCopy);
			}
			// Reached after any click the limit check did not stop, so observers hear of each
			// pick.
			setChanged();
			notifyObservers();
		}
	};

	@Override
	public List<ExcelOption> getUserSelection() {
		return optionsCopy;
	}

	@Override
	public void updateUserSelection(List<ExcelOption> newOptions) {

		// Each entry selects its match in optionsCopy and clears every other option, so after the
		// loop only the last entry's match, if any, stays selected. attempted is set when any
		// match is found and is never cleared here. An empty list changes nothing but still
		// refreshes the button.
		for (ExcelOption tempOption : newOptions) {
			for (int i = 0; i < optionsCopy.size(); i++) {
				if (optionsCopy.get(i).equals(tempOption)) {
					optionsCopy.get(i).isSelected = true;
					attempted = true;
				} else {
					optionsCopy.get(i).isSelected = false;
				}
			}
		}
		renderRefreshButton();
	}

	@Override
	public void refreshView() {
		// Review mode keeps the recorded picks. Otherwise every pick and the attempted flag are
		// cleared, the views under parentContainerView are repainted and observers are notified.
		if (!isInReviewMode) {
			attempted = false;
			for (ExcelOption option : optionsCopy) {
				option.isSelected = false;
			}
			updateView(parentContainerView, optionsCopy);
			setChanged();
			notifyObservers();
		}
	}

	/**
	 * Repaints the option rows found under parentView. In review mode every badge is cleared
	 * first; then each correct answer gets the tick and each selected wrong one the cross. Outside
	 * review mode only the selected or default drawables change. isAns is read from optionsCopy at
	 * the same index i, so options and optionsCopy must list the same choices in the same order. A
	 * tag that finds no view leaves that part unpainted, since the badge and
	 * setBackgroundResourceForOption both check for null.
	 */
	public void updateView(View parentView, List<ExcelOption> options) {
		final int incorrect = R.drawable.ic_tp_wrong;
		final int correct = R.drawable.ic_tp_correct;
		if (isInReviewMode) {
			TextView badge;
			for (ExcelOption eOption : optionsCopy) {
				badge = (TextView) parentView.findViewWithTag(eOption.choiceID
						+ "~badge");
				if (badge != null)
					badge.setBackground(null);
			}
		}
		for (int i = 0; i < options.size(); i++) {
			CompoundButton radioButton = (CompoundButton) parentView
					.findViewWithTag(options.get(i).choiceID + "~btn");
			UniversalWrapPanel textLayout = (UniversalWrapPanel) parentView
					.findViewWithTag(options.get(i).choiceID + "~text");
			TextView badge = (TextView) parentView.findViewWithTag(options
					.get(i).choiceID + "~badge");
			if (isInReviewMode && optionsCopy.get(i).isAns) {
				if (badge != null) {
					badge.setBackgroundResource(correct);
				}

			}
			if (options.get(i).isSelected) {
				setBackgroundResourceForOption(radioButton, textLayout,
						selectedChoiceNumber, selectedTextDrawable);
				if (isInReviewMode && !optionsCopy.get(i).isAns) {
					if (badge != null)
						badge.setBackgroundResource(incorrect);
				}
			} else {
				setBackgroundResourceForOption(radioButton, textLayout,
						defaultChoiceNumber, defaultTextDrawable);
			}
		}

	}

	@Override
	public void showHideSolution(ViewGroup action, int visibility) {
		UniversalWrapPanel solutionLayout = (UniversalWrapPanel) parentContainerView
				.findViewWithTag(questionID+ "_solutionLayout");
		setActionLayout();
		if (solutionLayout != null) {
			if (descriptiveSolution == null || descriptiveSolution.isEmpty()) {
				solutionLayout.setVisibility(View.INVISIBLE);
			} else {
				solutionLayout.setVisibility(visibility);
			}
		}
		// In review mode, showing the solution repaints from options inside action and scrolls to
		// the bottom; hiding it repaints from optionsCopy under parentContainerView.
		if (isInReviewMode) {
			if (visibility == View.VISIBLE) {
				updateView(action, options);
				if (scroll != null)
					scroll.post(new Runnable() {
						@Override
						public void run() {
							scroll.fullScroll(ScrollView.FOCUS_DOWN);
						}
					});
			} else
				updateView(parentContainerView, optionsCopy);

		}
	}

	/**
	 * The parameters shadow the fields of the same names. Either view may be null and is then
	 * skipped.
	 */
	public void setBackgroundResourceForOption(CompoundButton radioButton,
			UniversalWrapPanel textLayout, int selectedChoiceNumber,
			int selectedTextDrawable) {

		if (radioButton != null) {
			radioButton.setBackgroundResource(selectedChoiceNumber);
		}
		if (textLayout != null) {
			textLayout.setBackgroundResource(selectedTextDrawable);
		}
	}

	/**
	 * Linear search with ExcelOption.equals, so the match is by choiceID, ignoring case. It
	 * returns the element inside optionsCopy, not the probe, or null when no choice matches.
	 */
	private ExcelOption getSelectedOtion(ExcelOption toCheck) {
		for (int i = 0; i < optionsCopy.size(); i++) {
			if (optionsCopy.get(i).equals(toCheck)) {
				return optionsCopy.get(i);
			}
		}
		return null;
	}

	/**
	 * Scales the view to 105% around its centre over 80 ms. Fill-after is off, so the view snaps
	 * back to full size when the animation ends.
	 */
	private void applyGrowAnimation(View view) {
		float growFrom = 1.0f;
		float growTo = 1.05f;

		ScaleAnimation anim = new ScaleAnimation(growFrom, growTo, growFrom,
				growTo, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(80);
		anim.setFillAfter(false);
		anim.setInterpolator(new LinearInterpolator());
		view.startAnimation(anim);
	}

	/**
	 * Builds one row per option into the optionLayout field: a letter button on the left, the
	 * option's content panel to its right and a badge at the right edge. The tags set here are
	 * what checkBtnListener and updateView look up, and a choiceID containing "~" would break the
	 * tag split in checkBtnListener. One LayoutParams object, mainParams, is shared by every row.
	 */
	public void renderOptionView(List<ExcelOption> options, String questionID,
			boolean isRadioBtn, Context context,
			final View.OnClickListener checkBtnListener) {
		RelativeLayout choiceContainerView;

		CompoundButton btn;
		int numberOfOptions = options.size();
		RelativeLayout.LayoutParams mainParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		mainParams.setMargins(0, _5dp, 0, 0);
		for (int i = 0; i < numberOfOptions; i++) {
			choiceContainerView = new RelativeLayout(context);
			choiceContainerView.setId(i);
			choiceContainerView.setLayoutParams(mainParams);
			UniversalWrapPanel choiceTextView = renderContent(
					options.get(i).questionChoiceText, null, null, 0,
					options.get(i), "option");
			if (isRadioBtn) {
				btn = new RadioButton(context);
				btn.setBackgroundResource(R.drawable.option_radio_unchecked);
			} else {
				btn = new CheckBox(context);
				btn.setBackgroundResource(R.drawable.option_check_unchecked);
			}
			// A dimension in pixels divided by density, passed as a scaled text size; the SP_13
			// size set below replaces it.
			int textSize = (int) (context.getResources().getDimension(R.dimen.SP_14) / density);

			btn.setTag(options.get(i).choiceID + "~btn");
			// i + 1 keeps the button id non-zero, because RelativeLayout reads a rule subject of 0
			// as no anchor. The text panel's RIGHT_OF rule below points at this id, so row 0 uses
			// 1.
			btn.setId(i + 1);
			btn.setOnClickListener(checkBtnListener);
			choiceTextView.setOnClickListener(checkBtnListener);
			RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			btnParams.setMargins(_3dp, _3dp, _3dp, _3dp);
			btn.setChecked(false);
			
			btnParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

			// Options are labelled A, B, C, ...
			btn.setText(String.valueOf((char) (65 + i)));
			btn.setTextSize(textSize);
			btn.setGravity(Gravity.CENTER);
			btnParams.addRule(RelativeLayout.CENTER_VERTICAL);

			btn.setTextSize((int) (context.getResources().getDimension(
					R.dimen.SP_13) / density));
			btn.setTextColor(context.getResources().getColor(
					R.color.subHeadingTextColor));
			btn.setText(String.valueOf((char) (65 + i)));

			btn.setLayoutParams(btnParams);
			// An empty StateListDrawable removes the standard radio or check mark, leaving the
			// background drawable and the letter as the only indicator.
			btn.setButtonDrawable(new StateListDrawable());
			choiceTextView.setTag(options.get(i).choiceID + "~text");
			choiceTextView.setBackgroundResource(R.drawable.choice_ques_default_text);

			RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			textViewParams.addRule(RelativeLayout.RIGHT_OF, btn.getId());
			textViewParams.setMargins(_3dp, _3dp, _3dp, _3dp);
			choiceTextView.setLayoutParams(textViewParams);
			textViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
			TextView badgeTextView = new TextView(context);
			badgeTextView.setTag(options.get(i).choiceID + "~badge");
			RelativeLayout.LayoutParams badgeParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			badgeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			badgeParams.addRule(RelativeLayout.CENTER_VERTICAL);
			badgeParams.setMarginEnd(_20dp);
			badgeTextView.setLayoutParams(badgeParams);

			// The first paint follows the option's own isSelected. In review mode a selected
			// option also gets the tick or cross badge straight away.
			if (!options.get(i).isSelected) {
				setBackgroundResourceForOption(btn, choiceTextView,
						defaultChoiceNumber, defaultTextDrawable);
			} else {
				final int incorrect = R.drawable.ic_tp_wrong;
				final int correct = R.drawable.ic_tp_correct;
				setBackgroundResourceForOption(btn, choiceTextView,
						selectedChoiceNumber, selectedTextDrawable);
				if (isInReviewMode) {
					if (!options.get(i).isAns && badgeTextView != null) {
						badgeTextView.setBackgroundResource(incorrect);
					} else
						badgeTextView.setBackgroundResource(correct);
				}
			}

			choiceContainerView.addView(btn);
			choiceContainerView.addView(choiceTextView);
			choiceContainerView.addView(badgeTextView);
			// A MeasureSpec of 0 is UNSPECIFIED with size 0, so the row is measured at its content
			// size.
			choiceContainerView.measure(0, 0);

			optionLayout.addView(choiceContainerView);

		}

	}
	
	@Override
	public QuestionEvaluation getTotalMarks() {
		return null;
	}

}
