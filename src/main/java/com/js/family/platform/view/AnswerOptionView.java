/*
 * Builds a row of three texts in code: a label with a minimum width, a content text taking the
 * remaining width, and a mark. bind fills them from one option and colours them by looking the
 * option's owner id up among the right answers first, then among the child's answers.
 */
package com.js.family.platform.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.js.family.platform.R;
import com.js.family.platform.b.a.model.AnswerOption;
import com.js.family.platform.b.a.model.ReportGroup;

import java.util.ArrayList;

/**
 * One option of a choice question: its label (A, B, ...) and content, marked by option id. The
 * right option gets a green label and "✓"; an option the child chose that is not right gets a red
 * label and "✗".
 */
public class AnswerOptionView extends LinearLayout {

	private TextView labelText;
	private TextView contentText;
	private TextView markText;

	public AnswerOptionView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// 6 dp in pixels; at density 2 the padding is 12 px and the label's minimum width 60 px.
		int pad = (int) (6 * getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
		labelText = new TextView(context);
		labelText.setGravity(Gravity.CENTER);
		labelText.setMinWidth(pad * 5);
		labelText.setTextColor(Color.DKGRAY);
		contentText = new TextView(context);
		contentText.setPadding(pad, 0, pad, 0);
		contentText.setTextColor(Color.DKGRAY);
		markText = new TextView(context);
		addView(labelText);
		addView(contentText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(markText);
	}

	public void bind(AnswerOption option, ArrayList<ReportGroup> rightAnswers,
			ArrayList<ReportGroup> myAnswers) {
		labelText.setText(option.getMessage());
		contentText.setText(Html.fromHtml(option.getTime()));
		// The right list is checked first, so an option that is both right and chosen gets the
		// green ✓; with right ids {"x"} and chosen {"y"}, option "y" gets the red ✗ and option "z"
		// stays grey with no mark.
		int color = 0;
		if (contains(rightAnswers, option.getOwner())) {
			color = getResources().getColor(R.color.color_0dc5c5);
			markText.setText("✓");
		} else if (contains(myAnswers, option.getOwner())) {
			color = getResources().getColor(R.color.color_ec3131);
			markText.setText("✗");
		}
		if (color != 0) {
			labelText.setBackgroundColor(color);
			labelText.setTextColor(Color.WHITE);
			markText.setTextColor(color);
		}
	}

	/**
	 * Compares the id with each answer's getAnswerId; an empty list gives false.
	 */
	private static boolean contains(ArrayList<ReportGroup> answers, String id) {
		for (ReportGroup answer : answers) {
			if (id.equals(answer.getAnswerId())) {
				return true;
			}
		}
		return false;
	}
}
