/*
 * Shows a RecyclerView of inspection questions, each with an optional yes/no radio group and an
 * optional explanation field. Answers are held in a map keyed by question object identity, so they
 * survive view recycling and list rebuilds. Answering a question that has sub-questions rebuilds
 * the list: yes inserts the sub-questions right after their parent, no removes them, and the whole
 * list is rebound. getAllItems returns the current list, including any inserted sub-questions.
 */
package com.telletra.dki.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telletra.dki.R;
import com.telletra.dki.components.CustomEditText;
import com.telletra.dki.components.CustomRadioButton;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.model.technicianquestions.TechnicianQuestionsDataModel;
import com.telletra.dki.utils.HelperMethods;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class FormInspectionAdapter extends RecyclerView.Adapter<FormInspectionAdapter.ViewHolder> {
    private static final String TAG = "FormInspectionAdapter";
    private Context mContext;
    private List<TechnicianQuestionsDataModel> updatedQuestionList = new ArrayList<>();
    /**
     * Keyed by identity, not equals: two question objects that compare equal still keep separate
     * answers, and a question with no entry counts as unanswered.
     */
    private final Map<TechnicianQuestionsDataModel, Boolean> answers = new IdentityHashMap<>();

    public FormInspectionAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public FormInspectionAdapter(Context mContext,
                                 List<TechnicianQuestionsDataModel> questionList, ItemCommentClickListener itemClickListener) {
        List<TechnicianQuestionsDataModel> arrayList = new ArrayList<>();
        this.mContext = mContext;
        // The caller's list object becomes the adapter's list until the first updateList call,
        // which clears it and switches to a new copy.
        this.updatedQuestionList = questionList;
        arrayList = new ArrayList<>(questionList);
    }

    @Override
    public FormInspectionAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.row_form_inspection, viewGroup, false);
        return new FormInspectionAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(FormInspectionAdapter.ViewHolder holder, int position) {
        if (updatedQuestionList != null) {
            TechnicianQuestionsDataModel item = updatedQuestionList.get(position);
            holder.tv_question.setText(HelperMethods.checkStringForNull(item.getQuestionText()));
            holder.rg_answer.setVisibility(item.isYesNoQ() ? View.VISIBLE : View.GONE);
            holder.et_explanation.setVisibility(item.isExplanationQ() ? View.VISIBLE : View.GONE);
            // Radio state is restored from answers on every bind, and cleared when unanswered,
            // because a recycled holder still shows the previous question's choice.
            Boolean answer = answers.get(item);
            if (answer == null) {
                holder.rg_answer.clearCheck();
            } else if (answer) {
                holder.rb_yes.setChecked(true);
            } else {
                holder.rb_no.setChecked(true);
            }
            // Listeners capture the item object rather than the position, so the answer is stored
            // for the right question even after sub-questions shift positions.
            holder.rb_yes.setOnClickListener(v -> {
                answers.put(item, true);
                if (item.getSubQuestions() != null) {
                    item.setYesNoQ(item.isYesNoQ());
                    updateList(item, true);
                }
            });

            holder.rb_no.setOnClickListener(v -> {
                answers.put(item, false);
                if (item.getSubQuestions() != null) {
                    item.setYesNoQ(item.isYesNoQ());
                    updateList(item, false);
                }
            });
        }

    }

    /**
     * Rebuilds the list in order. With isAdd it inserts item's sub-questions right after every row
     * with the same question ID, skipping any already present by equals; otherwise it copies the
     * list and removes them. For example, [A, B] where A has subs [s1, s2]: yes on A gives [A, s1,
     * s2, B], and a later no on A gives [A, B] again.
     */
    private void updateList(TechnicianQuestionsDataModel item, boolean isAdd) {
        List<TechnicianQuestionsDataModel> allList = new ArrayList<>();
        for (int i = 0; i < updatedQuestionList.size(); i++) {
            TechnicianQuestionsDataModel temp = updatedQuestionList.get(i);
            allList.add(temp);
            if (item.getSubQuestions() != null) {
                for (int j = 0; j < item.getSubQuestions().size(); j++) {
                    TechnicianQuestionsDataModel temp2 = item.getSubQuestions().get(j);
                    if (temp.getTechnicianReportQuestionID() == item.getTechnicianReportQuestionID()) {
                        if (isAdd && !updatedQuestionList.contains(temp2)) {
                            allList.add(temp2);
                        }
                    }
                }
            }
        }
        if (!isAdd && item.getSubQuestions() != null) {
            allList.removeAll(item.getSubQuestions());
        }
        // The old list is emptied before the field moves to a fresh copy, so any reference to the
        // previous list, such as one passed to the constructor or taken from getAllItems, ends up
        // empty.
        updatedQuestionList.clear();
        updatedQuestionList = new ArrayList<>(allList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row gets the base class's default type, so any holder can be reused for any
        // question.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // A null or empty list shows no rows.
        return updatedQuestionList != null && !updatedQuestionList.isEmpty() ?
                updatedQuestionList.size() : 0;
    }

    public List<TechnicianQuestionsDataModel> getAllItems() {
        return updatedQuestionList;
    }

    public interface ItemCommentClickListener {
        void actionRequest(int pos, TechnicianQuestionsDataModel question);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        CustomTextView tv_question;
        RadioGroup rg_answer;
        CustomEditText et_explanation;
        CustomRadioButton rb_yes, rb_no;

        public ViewHolder(View view) {
            super(view);
            tv_question = (CustomTextView) view.findViewById(R.id.tv_question);
            rg_answer = (RadioGroup) view.findViewById(R.id.rg_answer);
            et_explanation = (CustomEditText) view.findViewById(R.id.et_explanation);
            rb_yes = (CustomRadioButton) view.findViewById(R.id.rb_yes);
            rb_no = (CustomRadioButton) view.findViewById(R.id.rb_no);
        }
    }
}
