/*
 * Runs a first-launch questionnaire. It fetches a list of questions, shows them one at a time in a
 * RecyclerView and collects answers keyed by each question's key, then submits the whole map. A
 * single-choice pick records its value at once. Unless that question is marked finished, the pick
 * then moves to the question at the list index given by the option's next value. Multi-choice
 * answers are joined only when the start button is pressed, and that button is made visible only
 * when a finished question is bound. On a 200 reply the answers are saved as JSON and the home
 * screen opens.
 */
package com.pelrodex.home.main.activity.startquestion;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import app.ucm.config.GameDataStore;

import com.evvenix.net.Result;
import com.evvenix.philer.activity.ActivityBase;
import com.evvenix.philer.adapter.AdapterBase;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.home.R;
import com.pelrodex.home.main.activity.HomeActivity;
import com.pelrodex.home.main.activity.startquestion.BeanFristInQuestion.AnswerBean;
import com.pelrodex.home.main.activity.startquestion.BeanFristInQuestion.AnswerBean.OptionsBean;
import com.pelrodex.home.net.HomeNetHelper;

import app.ucm.config.ThumbnailLoader;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityStartQuestion extends ActivityBase implements View.OnClickListener {
	private TextView questionTitle;
	private RecyclerView optionsRecycler;
	private TextView startButton;
	private OptionsAdapter optionsAdapter;
	List<BeanFristInQuestion> questions;
	/**
	 * Maps each question key to its answer value, with multi-choice values comma-joined; it is
	 * serialized as a whole after a successful submit.
	 */
	Map<String, String> answers = new HashMap<>();
	/**
	 * Shown when loading the questions fails; tapping it runs the load again.
	 */
	View retryView;
	
	@Override
	public boolean isLoginRequired() {
		return false;
		
	}
	
	@Override
	protected void onCreate(@Nullable final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_startquestion);
		questionTitle = (TextView) findViewById(R.id.tv_question_titile);
		optionsRecycler = (RecyclerView) findViewById(R.id.rvContent);
		retryView = findViewById(R.id.reTry);
		retryView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				loadFirstQuestion();
			}
		});
		optionsAdapter = new OptionsAdapter(this);
		optionsRecycler.setAdapter(optionsAdapter);
		startButton = (TextView) findViewById(R.id.tvStart);
		startButton.setOnClickListener(this);
		loadFirstQuestion();
		
	}
	
	/**
	 * Single-choice answers are already in answers from onOptionSelected, so only multi-choice
	 * answers are built here. A multi-choice question with nothing checked returns without
	 * submitting.
	 */
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.tvStart) {
			BeanFristInQuestion questionItem = optionsAdapter.currentQuestion;
			if ("multiple".equals(questionItem.getAnswer().getType())) {
				ArrayList<OptionsBean> checkIds = optionsAdapter.selectedItems;
				if (checkIds.size() == 0) {
					return;
				} else {
					String answerValue = "";
					for (OptionsBean id : checkIds) {
						answerValue += id.getValue() + ",";
					}
					// Drops the trailing comma, so values "a" and "b" give "a,b," and then "a,b";
					// the size check above keeps this from running on an empty string.
					answerValue = answerValue.substring(0, answerValue.length() - 1);
					answers.put(questionItem.getKey(), answerValue);
				}
			}
			submitAnswers();
		}
	}
	
	/**
	 * Renders the options of the current question and also drives the flow, because its selection
	 * callback writes to the activity's answers and title view.
	 */
	private class OptionsAdapter extends AdapterBase<AnswerBean.OptionsBean> {
		BeanFristInQuestion currentQuestion;
		
		public OptionsAdapter(final Activity activity) {
			super(activity, R.layout.adapter_starquestion);
			
		}
		
		/**
		 * Binds a new question: it picks the row layout, the choice mode and the options, then
		 * refreshes the start button against the new question.
		 */
		private void bindQuestion(BeanFristInQuestion beanFristInQuestion) {
			this.currentQuestion = beanFristInQuestion;
			if (currentQuestion.isFinished()) {
				startButton.setVisibility(View.VISIBLE);
			}
			AnswerBean answerBean = beanFristInQuestion.getAnswer();
			List<OptionsBean> options = answerBean.getOptions();
			boolean isSingle = "single".equals(answerBean.getType());
			// Exactly two options use a separate row layout, whose top spacer convert shows only
			// on the first row.
			if (options.size() == 2) {
				this.layoutId = R.layout.adapter_starquestion_masttow;
			} else {
				this.layoutId = R.layout.adapter_starquestion;
			}
			
			// Mode 1 is used for single choice, and mode 2 with a cap of three selections for
			// multiple choice.
			if (isSingle) {
				optionsAdapter.setChooseMode(1);
			} else {
				optionsAdapter.setChooseMode(2);
				optionsAdapter.maxSelectCount = 3;
			}
			optionsAdapter.setData(options);
			updateStartButton();
		}
		
		/**
		 * Sets the option text, and sets its background from whether the base adapter reports the
		 * item as selected.
		 */
		@Override
		protected void convert(final HolderBaseAdapter holder, final AnswerBean.OptionsBean item, final int position) {
			holder.setIsRecyclable(false);
			TextView content = (TextView) holder.getView(R.id.tvContent);
			content.setText(item.getName() + "");
			if (this.layoutId == R.layout.adapter_starquestion_masttow) {
				View topView = holder.getView(R.id.topView);
				if (position == 0) {
					topView.setVisibility(View.VISIBLE);
				} else {
					topView.setVisibility(View.GONE);
				}
			}
			boolean selected = isSelected(item);
			content.setBackgroundResource(selected ? R.drawable.solid_circle_089aff : R.drawable.solid_circle_59ffffff);
			
		}
		
		@Override
		public void onOptionSelected(final List<Integer> position, final OptionsBean data) {
			super.onOptionSelected(position, data);
			// For single choice the tapped value replaces any earlier answer under this question's
			// key.
			if ("single".equals(currentQuestion.getAnswer().getType())) {
				answers.put(currentQuestion.getKey(), data.getValue());
				if (!currentQuestion.isFinished()) {
					final int nextIndex = data.getNext();
					// The next question is posted to the title view 100 ms later instead of being
					// rebound inside the selection callback.
					questionTitle.postDelayed(new Runnable() {
						@Override
						public void run() {
							showQuestion(nextIndex);
						}
					}, 100);
				}
			}
			updateStartButton();
		}
	}
	
	/**
	 * Three or more options go in a three-column grid and fewer go in a vertical list. Any
	 * exception, for example from a next index outside the list or a list that never loaded, is
	 * printed and stops the update.
	 */
	private void showQuestion(int index) {
		try {
			BeanFristInQuestion beanFristInQuestion = questions.get(index);
			questionTitle.setText(beanFristInQuestion.getQuestion());
			if (beanFristInQuestion.getAnswer().getOptions().size() >= 3) {
				optionsRecycler.setLayoutManager(new GridLayoutManager(this, 3));
			} else {
				optionsRecycler.setLayoutManager(new LinearLayoutManager(this));
			}
			
			optionsAdapter.bindQuestion(beanFristInQuestion);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Acts only while a finished question is bound. With at least one selection the button is
	 * enabled in the highlight style; with none it is disabled and greyed. On other questions its
	 * state is left unchanged.
	 */
	private void updateStartButton() {
		if (optionsAdapter.currentQuestion.isFinished()) {
			if (optionsAdapter.selectedItems.size() > 0) {
				startButton.setEnabled(true);
				startButton.setBackgroundResource(R.drawable.solid_circle_089aff);
				startButton.setTextColor(Color.parseColor("#ffffff"));
			} else {
				startButton.setEnabled(false);
				startButton.setBackgroundResource(R.drawable.solid_circle_59ffffff);
				startButton.setTextColor(Color.parseColor("#222222"));
			}
		}
	}
	
	/**
	 * Fetches on the IO scheduler and handles the result on the main thread. On success it hides
	 * the retry view, replaces the question list and shows index 0; on failure it shows the retry
	 * view.
	 */
	private void loadFirstQuestion() {
		HomeNetHelper.INSTANCE.getFirstInQuestion().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Result<List<BeanFristInQuestion>>>() {
			@Override
			public void accept(final Result<List<BeanFristInQuestion>> listResult) throws Exception {
				retryView.setVisibility(View.GONE);
				questions = listResult.getData();
				showQuestion(0);
			}
		}, new Consumer<Throwable>() {
			@Override
			public void accept(final Throwable throwable) throws Exception {
				throwable.getMessage();
				retryView.setVisibility(View.VISIBLE);
			}
		});
		
	}
	
	/**
	 * Only a reply code of 200 moves on. The answers map is then stored as JSON under the
	 * askQustion name and key, HomeActivity starts and this screen finishes. Any other code or an
	 * error leaves the user on this screen.
	 */
	private void submitAnswers() {
		HomeNetHelper.INSTANCE.submibQuestion(answers).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Result<BeanQuestion>>() {
			@Override
			public void accept(final Result<BeanQuestion> listResult) throws Exception {
				if (listResult.getCode() == 200) {
					String json = ThumbnailLoader.getGson().toJson(answers);
					GameDataStore.putString("askQustion", "askQustion", json + "");
					ActivityUtil.startActivity(ActivityStartQuestion.this, HomeActivity.class);
					finish();
				}
			}
		}, new Consumer<Throwable>() {
			@Override
			public void accept(final Throwable throwable) throws Exception {
				throwable.getMessage();
			}
		});
		
	}
}
