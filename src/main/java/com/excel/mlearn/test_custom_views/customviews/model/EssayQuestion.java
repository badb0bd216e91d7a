/*
 * Renders a free-text question: a scrolling column with the question header, a five-line text box
 * capped at 250 characters and a hidden solution panel. setOptions must run before renderView,
 * which restores optionsCopy's text into the box. Outside review mode, GenericTextWatcher copies
 * each later edit into the first entry of optionsCopy, marks the question attempted and notifies
 * observers. getSubmittableObject and getSubmittableFeedbackObject turn the timer, the flags and
 * the box's current text into the submission JSON, and refreshView empties both the box and the
 * stored answer.
 */
package com.excel.mlearn.test_custom_views.customviews.model;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.excel.mlearn.R;
import com.excel.mlearn.features.test_player.TestPlayerConstants;
import com.excel.mlearn.test_custom_views.customviews.ExcelTPConstant;
import com.excel.mlearn.test_custom_views.customviews.QuestionEvaluation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EssayQuestion extends ExcelTestQuestion {
	private LinearLayout mainLayout = null;
	private RelativeLayout questionLayout = null;
	private LinearLayout optionLayout = null;
	private boolean isFirst;
	private ScrollView scroll = null;
	/**
	 * getSubmittableFeedbackObject and refreshView read this box directly, so both need renderView
	 * to have run first.
	 */
	private EditText userInputEditText;

	public EssayQuestion(Context context) {
		this.context = context;
		this.questionType = ExcelTPConstant.QUESTION_TYPE.ESSAY;
	}

	@Override
	public void clearMemory() {
		// Releases the text box and the layouts through setNullToView, then calls the superclass's
		// clearMemory.
		setNullToView(userInputEditText);
		setNullToView(new ViewGroup[]{optionLayout});
		setNullToView(new ViewGroup[]{questionLayout});
		setNullToView(new ViewGroup[]{mainLayout});
		super.clearMemory();
	}

	@Override
	protected void renderView(ViewGroup parent) {
		// Reset before the views are built, so the text that updateView restores is the change the
		// watcher skips.
		isFirst = true;
		parent.removeAllViews();
		scroll = new ScrollView(context);
		ViewGroup.LayoutParams sscrollparams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		scroll.setLayoutParams(sscrollparams);
		scroll.setTag(questionID + "_scroll");
		parent.addView(scroll);
		renderQuesNOptions();
		if (optionsCopy != null) {
			updateView(scroll, optionsCopy);
		}
	}

	
	@Override
	public void setOptions(List<ExcelOption>[] options) {
		  // A single incoming list gives one option: its first (holding a saved answer), or a blank
		  // one. Otherwise this.options is kept as it was. optionsCopy holds copies, so edits never
		  // change options.
		  if(options.length==1) {
		    	this.options=new ArrayList<>();
		    	this.options.add(options[0].isEmpty() ? new ExcelOption() : options[0].get(0));
		  } 
			// Rebuilt on every call, so any text held in optionsCopy before the call is dropped.
			optionsCopy = new ArrayList<>();
			for (ExcelOption opt : this.options) {
				optionsCopy.add(new ExcelOption(opt));
			}
	}
	
	/**
	 * Shows the last option's userEnteredText in the box tagged questionID plus "-editText"; an
	 * empty list shows empty text. The box must already be under parent, or editText is null.
	 */
	private void updateView(ViewGroup parent, List<ExcelOption> options) {
		EditText editText = parent.findViewWithTag(questionID
				+ "-editText");
	
		String text = "";
		for (ExcelOption opt : options) {
			text = opt.userEnteredText;
		}
		editText.setText(text);
	}

	private void renderQuesNOptions() {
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

		optionLayout = new LinearLayout(context);
		RelativeLayout.LayoutParams optionlayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// These margins and paddings are raw pixels, not scaled by density.
		optionlayoutParams.setMargins(5, 5, 5, 5);
		optionLayout.setLayoutParams(optionlayoutParams);
		optionLayout.setTag(questionID + "_optionLayout");
		optionLayout.setOrientation(LinearLayout.VERTICAL);
		optionLayout.setPadding(3, 10, 3, 3);
		renderOptionView(questionID);
		mainLayout.addView(optionLayout);
		renderSolutionLayout(mainLayout);
		((UniversalWrapPanel) mainLayout.findViewWithTag(questionID
				+ "_solutionLayout")).setVisibility(View.GONE);
		scroll.addView(mainLayout);

	}

	private void renderOptionView(String questionID) {

		userInputEditText = new EditText(context);
		RelativeLayout.LayoutParams editinputParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		userInputEditText.setBackground(context.getResources().getDrawable(
				R.drawable.essay_edittext_background));

		userInputEditText.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_LONG_MESSAGE);

		userInputEditText.setSingleLine(false);
		editinputParams.setMargins(5, 5, 5, 5);
		userInputEditText.setPadding(3, 10, 3, 3);
		userInputEditText.setGravity(Gravity.TOP);
		userInputEditText.setLines(5);
		InputFilter[] filters = new InputFilter[1];
		// The filter also applies to text set in code, so the box never holds more than 250
		// characters.
		filters[0] = new InputFilter.LengthFilter(250);
		userInputEditText.setFilters(filters);
		userInputEditText.setTag(questionID + "-editText");
		// In review mode no watcher is attached, so edits there never reach optionsCopy or
		// observers.
		if (!isInReviewMode) {
			userInputEditText.addTextChangedListener(new GenericTextWatcher(
					userInputEditText));
		}

		userInputEditText.setLayoutParams(editinputParams);
		optionLayout.addView(userInputEditText);
	}

	/**
	 * Forwards edits from the box to optionsCopy; only afterTextChanged does any work.
	 */
	public class GenericTextWatcher implements TextWatcher {

		private EditText mEditText;

		public GenericTextWatcher(EditText mEditText) {
			this.mEditText = mEditText;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The first change comes from restoring the saved text, not from the user
			if (isFirst) {
				isFirst = false;
			} else {
				// optionsCopy must hold at least one entry here, which setOptions provides when it
				// receives a single list. Passing optionsCopy itself makes the copy inside
				// updateUserSelection a no-op, so the call's effect is setting attempted and
				// refreshing the button.
				optionsCopy.get(0).userEnteredText = mEditText.getText()
						.toString();
				updateUserSelection(optionsCopy);
				setChanged();
				notifyObservers();
			}

		}
	}

	@Override
	public List<ExcelOption> getUserSelection() {

		return optionsCopy;
	}

	@Override
	public void updateUserSelection(List<ExcelOption> newOptions) {
		// Copies text by index, so newOptions must be no longer than optionsCopy. An empty list
		// leaves attempted unchanged.
		for (int i = 0; i < newOptions.size(); i++) {
			optionsCopy.get(i).userEnteredText = newOptions.get(i).userEnteredText;
			attempted = true;
		}
		renderRefreshButton();
	}

	@Override
	public void refreshView() {
		// Clearing the box first matters: its watcher may fire and set attempted, and the lines
		// after it reset attempted and replace optionsCopy with blank copies of options.
		userInputEditText.setText("");
		attempted = false;
		optionsCopy = new ArrayList<>();
		for (ExcelOption opt : this.options) {
			ExcelOption copy = new ExcelOption(opt);
			copy.userEnteredText = "";
			optionsCopy.add(copy);
		}
		setChanged();
		notifyObservers();

	}

	@Override
	public void showHideSolution(ViewGroup action, int visibility) {
			setActionLayout();
	}

	@Override
	public JSONObject getSubmittableObject(long testMaxDurationInSeconds) {
		// Returns null when the timer still equals the full duration, meaning no time was spent.
		// Otherwise timeSpent is the difference; for example, 600 - 540 gives 60 seconds. A null
		// feedback object gives an empty userResponse array. Any exception is printed and the
		// partly filled object is returned.
		if (remainingQuestionTimerInSeconds == testMaxDurationInSeconds)
			return null;
		JSONObject jo = new JSONObject();
		try {
			jo.put("questionGUID", questionGUID);
			jo.put("SectionCode", sectionID);
			jo.put("attempted", attempted ? "1" : "0");
			jo.put("validated", validated);
			jo.put("bookmarked", bookmarked ? "1" : "0");
			jo.put("timeSpent", testMaxDurationInSeconds - remainingQuestionTimerInSeconds);
			jo.put("questionType", questionType.getDBVal());
			JSONObject feedback = getSubmittableFeedbackObject();
			jo.put("userResponse", feedback == null ? new JSONArray() : feedback.getJSONArray("userResponse"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jo;
	}
	@Override
	public JSONObject getSubmittableFeedbackObject() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("questionGUID", questionGUID);
			jo.put("sectionID", sectionName);
			jo.put("questionType", questionType.getDBVal());
			JSONArray userResponse = new JSONArray();
			// An unattempted answer sends an empty userResponse. An attempted one sends one entry
			// keyed by questionGUID, with an empty value and the box's current text rather than
			// optionsCopy's.
			if (attempted) {
				JSONObject jo1 = new JSONObject();
				jo1.put("key", questionGUID);
				Iterator<ExcelOption> iterator = optionsCopy.iterator();
				if (iterator.hasNext()) {
					ExcelOption option = iterator.next();
					jo1.put("value","");
					jo1.put("text", userInputEditText.getText().toString());

				}
				userResponse.put(jo1);
			}
			jo.put("userResponse", userResponse);
			// Return null object if text is empty in case of survey
			if(userInputEditText.getText().toString().isEmpty()
					&& TestPlayerConstants.TEST_LAUNCH_TYPE.equals("SURVEY")){
	              jo=null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jo;
	}
	@Override
	public QuestionEvaluation getTotalMarks() {
		return null;
	}
}
