/*
 * Shows technician report questions, each with an optional yes/no radio pair and an optional
 * explanation field, and builds a parallel list of Answer objects indexed like the questions as
 * rows are bound and edited. Binding creates or reuses the answer at a row's index, then overlays
 * any saved answer from the completed-report list at the same index. Radio clicks and explanation
 * edits write into that answer list, and getRequestArray flattens it, with each answer's
 * sub-answers, into one list. Answers exist only for positions that have been bound, so the result
 * depends on which rows have been shown.
 */
package com.telletra.dki.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telletra.dki.R;
import com.telletra.dki.components.CustomEditText;
import com.telletra.dki.components.CustomRadioButton;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.model.Answer;
import com.telletra.dki.model.technicianquestions.CompletedReportDataModel;
import com.telletra.dki.model.technicianquestions.TechnicianQuestionsDataModel;
import com.telletra.dki.utils.HelperMethods;

import java.util.ArrayList;
import java.util.List;

public class TechnicalReportAdapter extends RecyclerView.Adapter<TechnicalReportAdapter.MyViewHolder> {

    private Context context;
    private List<TechnicianQuestionsDataModel> updatedQuestionList;
    private List<CompletedReportDataModel> updateAnswerList;
    /**
     * listAns and ans are shared by all holders and replaced on each bind, serving only as
     * temporaries there.
     */
    List<Answer> listAns;
    /**
     * Working answers, one per question index, filled lazily by bind and changed by clicks and
     * edits.
     */
    private List<Answer> requestBindQuestionList = new ArrayList<>();
    Answer ans;

    public TechnicalReportAdapter(Context context, List<TechnicianQuestionsDataModel> updatedQuestionList, List<CompletedReportDataModel> updateAnswerList) {
        this.context = context;
        this.updatedQuestionList = updatedQuestionList;
        this.updateAnswerList = updateAnswerList;
        requestBindQuestionList.clear();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_form_inspection, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give zero rows.
        return (updatedQuestionList != null && !updatedQuestionList.isEmpty()) ? updatedQuestionList.size() : 0;
    }

    /**
     * Each answer is followed directly by its sub-answers, e.g. answers A (with sub-answers a1,
     * a2) and B give A, a1, a2, B.
     */
    public List<Answer> getRequestArray() {
        List<Answer> requestQuestionsList = new ArrayList<>();
        for (Answer answer : requestBindQuestionList) {
            requestQuestionsList.add(answer);
            if (answer.getSubAnswers().size() > 0) {
                requestQuestionsList.addAll(answer.getSubAnswers());
            }
        }
        return requestQuestionsList;
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CustomTextView tv_question;
        RadioGroup rg_answer;
        CustomEditText et_explanation;
        CustomRadioButton rb_yes, rb_no;

        private LinearLayout linearLayout_childItems;
        private TextWatcher explanationWatcher;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_question = itemView.findViewById(R.id.tv_question);
            rg_answer = itemView.findViewById(R.id.rg_answer);
            et_explanation = itemView.findViewById(R.id.et_explanation);
            rb_yes = itemView.findViewById(R.id.rb_yes);
            rb_no = itemView.findViewById(R.id.rb_no);
            linearLayout_childItems = itemView.findViewById(R.id.ll_child_items);
            // The child area starts hidden and is shown only once yes is chosen in onClick.
            linearLayout_childItems.setVisibility(View.GONE);
            // Both radio buttons go through onClick, which keeps the UI and the answer in step.
            rb_yes.setOnClickListener(this);
            rb_no.setOnClickListener(this);


        }

        void bind(int position) {
            if (updatedQuestionList != null) {
                TechnicianQuestionsDataModel question = updatedQuestionList.get(position);
                try {
                    // Reuses the answer already at this index; if there is none, get throws and
                    // the catch appends a new Answer, which lands at this index only if every
                    // earlier position already has one.
                    requestBindQuestionList.get(position).setTechnicianReportQuestionID(updatedQuestionList.get(position).getTechnicianReportQuestionID());
                } catch (Exception e) {
                    ans = new Answer();
                    requestBindQuestionList.add(ans);
                    requestBindQuestionList.get(position).setTechnicianReportQuestionID(updatedQuestionList.get(position).getTechnicianReportQuestionID());
                }

                // Every question text gets a trailing asterisk, for example "Roof damaged" shows
                // as "Roof damaged *".
                tv_question.setText(String.format("%s *", HelperMethods.checkStringForNull(question.getQuestionText())));
                rg_answer.setVisibility(question.isYesNoQ() ? View.VISIBLE : View.GONE);
                et_explanation.setVisibility(question.isExplanationQ() ? View.VISIBLE : View.GONE);
                // The field accepts input only when the question's explanationReq value is
                // non-zero.
                et_explanation.setEnabled(question.getExplanationReq() != 0);

                // Preselects a choice through onClick so the answer and radio colours are set
                // before the user taps: yes/no questions start at yes, all others at no.
                if (question.isYesNoQ()) {
                    rb_yes.callOnClick();
                } else {
                    rb_no.callOnClick();
                }

                // The previous watcher is detached first so a recycled field stops writing into
                // the answer of the row it showed before.
                if (explanationWatcher != null) {
                    et_explanation.removeTextChangedListener(explanationWatcher);
                }
                explanationWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                        // Each change stores the field's whole current text, so the answer always
                        // holds its latest content.
                        requestBindQuestionList.get(position).setExplanationQ(charSequence.toString());

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                    }
                };
                et_explanation.addTextChangedListener(explanationWatcher);

                // A previously saved answer replaces the working entry at this index.
                if (updateAnswerList != null && updateAnswerList.size() > position) {
                    // Matching is by index, not by ID: saved entry n is taken to belong to
                    // question n, and the new Answer replaces the working one built above.
                    Answer answer = new Answer(updateAnswerList.get(position).getQuestionID(),
                            updateAnswerList.get(position).isBoolAnswer(),
                            updateAnswerList.get(position).getTextAnswer(), false);

                    requestBindQuestionList.set(position, answer);

                    // A saved yes/no value is applied only to yes/no questions, and a null saved
                    // value keeps the preselection made above.
                    if (question.isYesNoQ()) {
                        if (answer.isYesNoQ() != null) {
                            if (answer.isYesNoQ()) {
                                rb_yes.callOnClick();
                            } else {
                                rb_no.callOnClick();
                            }
                        }
                    }
                    if (question.isExplanationQ()) {
                        if (answer.getExplanationQ() != null) {
                            // The watcher is already attached, so restoring the saved text also
                            // writes it into the answer at this index.
                            et_explanation.setText(answer.getExplanationQ());
                        }
                    }

                }

                // Questions with sub-questions get a fresh, empty sub-answer list on every bind,
                // replacing any sub-answers the answer held before.
                if (question.getSubQuestions() != null) {
                    int subQuestions = question.getSubQuestions().size();
                    listAns = new ArrayList<>();
                    requestBindQuestionList.get(position).setSubAnswers(listAns);
                }
            }
        }

        @Override
        public void onClick(View view) {
            // The position is read when the click happens, including the clicks that bind triggers
            // through callOnClick.
            int pos = getAdapterPosition();
            switch (view.getId()) {
                case R.id.rb_no:
                    rb_no.setTextColor(Color.WHITE);
                    rb_yes.setTextColor(Color.BLACK);
                    rb_no.setChecked(true);
                    rb_yes.setChecked(false);
                    // The choice is written to the answer. The question model keeps its yes/no
                    // flag, which bind reads on the next bind to show the radio group.
                    requestBindQuestionList.get(pos).setYesNoQ(rb_yes.isChecked());
                    // Choosing no hides the child area again.
                    linearLayout_childItems.setVisibility(View.GONE);
                    break;
                case R.id.rb_yes:
                    rb_no.setTextColor(Color.BLACK);
                    rb_yes.setTextColor(Color.WHITE);
                    rb_no.setChecked(false);
                    rb_yes.setChecked(true);
                    requestBindQuestionList.get(pos).setYesNoQ(rb_yes.isChecked());
                    // Only the yes branch also writes the flag to the question model, which bind
                    // reads for the radio group's visibility and its preselection.
                    updatedQuestionList.get(pos).setYesNoQ(rb_yes.isChecked());
                    linearLayout_childItems.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }
}
