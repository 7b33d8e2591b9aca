/*
 * Renders one quiz question's options in a RecyclerView and grades them as the user taps. Each
 * bound row gets a click handler that toggles the option's selected flag, refreshes the affected
 * rows and reports the result to an optional SelectionListener. convert paints each row from two
 * flags, selected and is_answer, so the grading shown always follows the data after a refresh.
 * setMultiMode chooses which of two click paths runs. selectedPosition is used only on the
 * multiMode path and is reset whenever new data is set.
 */
package com.pelrodex.user.evaluation.adapter;

import android.graphics.Color;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrodex.user.R;
import com.pelrodex.user.evaluation.entity.TestSubjectEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 题目选项
 */
public class TaskSubjectAdapter extends BaseQuickAdapter<TestSubjectEntity.SubOption, BaseViewHolder> {

    /**
     * Colors for a selected non-answer option, for text and row background. A selected answer
     * option uses selectedTextColor on defaultBackgroundColor.
     */
    private int wrongTextColor = Color.parseColor("#F05353");
    private int wrongBackgroundColor = Color.parseColor("#fbe8e9");
    private int selectedTextColor = Color.parseColor("#4A90E2");
    private int defaultBackgroundColor = Color.parseColor("#fff8f8f8");
    private SelectionListener selectionListener;
    private boolean multiMode = false;
    /**
     * Index of the last tapped row on the multiMode path; -1 means no row has been tapped since
     * the data was set.
     */
    private int selectedPosition = -1;

    /**
     * When a listener is set, each tap fires exactly one of these two methods.
     */
    public interface SelectionListener {
        void onAllCorrect();

        void onNotAllCorrect();
    }

    static {
        String[] letters = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I",
                "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y",
                "Z"};
    }


    public TaskSubjectAdapter(List<TestSubjectEntity.SubOption> subjectEntities) {
        super(R.layout.news_test_subject_cell, subjectEntities);
    }

    /**
     * The position is captured when the row is bound. Rows are rebound after each notify call, so
     * the handler is replaced with a current position.
     */
    private void bindItemClick(ConstraintLayout constraintLayout, final int position, final TestSubjectEntity.SubOption subjectEntity) {
        constraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (multiMode) {
                    // only one option stays selected: clear the previously selected one
                    for (int i = 0; i < getData().size(); i++) {
                        // Only the row remembered in selectedPosition is cleared. Tapping that
                        // same row again skips the clear, so the toggle below turns it off
                        // instead.
                        if (i == selectedPosition && position != selectedPosition) {
                            getData().get(i).setSelected(false);
                        }
                    }

                    subjectEntity.setSelected(!subjectEntity.getSelected());
                    selectedPosition = position;
                    // Judges only the tapped option: it counts as correct when it is now selected
                    // and is an answer. Other selected options are not checked on this path.
                    if (isCorrectOption(subjectEntity) && selectionListener != null) {
                        selectionListener.onAllCorrect();
                    } else {
                        ArrayList<Boolean> list = new ArrayList<>();
                        for (TestSubjectEntity.SubOption subOption : getData()) {
                            if (subOption.getSelected()) {
                                list.add(true);
                            }
                        }
                        if (selectionListener != null) {
                            selectionListener.onNotAllCorrect();
                        }
                    }
                    // Refreshes the whole list because up to two rows changed, the cleared one and
                    // the tapped one.
                    notifyDataSetChanged();
                } else {
                    subjectEntity.setSelected(!subjectEntity.getSelected());
                    // Only the tapped row changes on this path, so a single-item refresh is enough
                    // before the whole list is graded.
                    notifyItemChanged(position);
                    if (isAllCorrect() && selectionListener != null) {
                        selectionListener.onAllCorrect();
                    } else if (selectionListener != null) {
                        selectionListener.onNotAllCorrect();
                    }
                }


            }
        });
    }

    /**
     * True only for an option that is both selected and marked as an answer.
     */
    private boolean isCorrectOption(TestSubjectEntity.SubOption option) {
        return option.getSelected() && option.getIs_answer();
    }

    @Override
    protected void convert(BaseViewHolder helper, TestSubjectEntity.SubOption subjectEntity) {
        int position = helper.getLayoutPosition();
        AppCompatTextView textView = (AppCompatTextView) helper.getView(R.id.tv_content);
        ConstraintLayout constraintLayout = (ConstraintLayout) helper.getView(R.id.root_layout);
        // Rebinding the click handler on every convert keeps its captured position in step with
        // the row's current place.
        bindItemClick(constraintLayout, position, subjectEntity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            textView.setLetterSpacing(0.05f);
        }
        textView.setText(String.format(Locale.CHINESE, "%s", subjectEntity.getContent()));

        boolean isCorrect = subjectEntity.getIs_answer();

        int txtColor;
        int subBgColor;
        // A selected answer gets the right icon and selectedTextColor. A selected non-answer gets
        // the error icon and the wrong colors. An unselected option hides the icon and uses the
        // t_11 text color. The background is applied once, after the branches, from subBgColor.
        if (subjectEntity.getSelected() && isCorrect) {
            helper.setVisible(R.id.img_statue, true);
            helper.setImageResource(R.id.img_statue, R.drawable.news_anwser_right);
            txtColor = selectedTextColor;
            textView.setTextColor(txtColor);
            subBgColor = defaultBackgroundColor;
        } else if (subjectEntity.getSelected() && !isCorrect) {
            helper.setVisible(R.id.img_statue, true);
            helper.setImageResource(R.id.img_statue, R.drawable.news_anwser_error);

            textView.setTextColor(wrongTextColor);
            subBgColor = wrongBackgroundColor;
        } else {
            helper.setVisible(R.id.img_statue, false);
            txtColor = mContext.getResources().getColor(R.color.t_11);
            textView.setTextColor(txtColor);
            subBgColor = defaultBackgroundColor;
        }

        constraintLayout.setBackgroundColor(subBgColor);
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setMultiMode(boolean multiMode) {
        this.multiMode = multiMode;
    }


    /**
     * An option counts as correct when its selected state matches its is_answer flag, and the
     * result is true only if every option matches. Example: options answer, non-answer, answer
     * with the first two selected give true, false, false, so the count is 1 of 3 and the result
     * is false. An empty list gives 0 == 0, so it returns true.
     */
    public boolean isAllCorrect() {
        ArrayList<Boolean> list = new ArrayList<>();
        for (TestSubjectEntity.SubOption subOption : getData()) {
            boolean isAnswer = subOption.getIs_answer();
            if (subOption.getSelected() && isAnswer) {
                list.add(true);
            } else if (!subOption.getSelected() && !isAnswer) {
                list.add(true);
            } else {
                list.add(false);
            }

        }
        int count = 0;
        for (Boolean b : list) {
            if (b) {
                count++;
            }
        }
        return count == getData().size();
    }

    /**
     * this method will set data to recyclerView adapter
     *
     * @param data data
     */
    @Override
    public void setNewData(@Nullable List<TestSubjectEntity.SubOption> data) {
        super.setNewData(data);
        // Reset so the multiMode path does not deselect a row of the new list by an index left
        // over from the old list.
        selectedPosition = -1;
    }
}
