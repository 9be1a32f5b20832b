/*
 * Displays a list of technician report questions, each with Yes/No buttons, an explanation field
 * and optional nested sub-questions, and collects the user's answers. The constructor pairs every
 * question with a stored answer, or makes an empty one, in the same index order as the questions.
 * Each bind draws a row from that stored answer the first time its position is shown. After that
 * it reads from requestBindQuestionList, which the click and text listeners keep updated as the
 * user edits. getRequestArray then flattens that list into top-level answers followed by their
 * sub-answers.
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
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SubTechnicalReportAdapter extends RecyclerView.Adapter<SubTechnicalReportAdapter.MyViewHolder> {

  private static final String TAG = "SubTechReportAdapter";
  private Context context;
  /**
   * The question list drives the row count; every per-row list below is indexed by the same
   * adapter position.
   */
  private List<TechnicianQuestionsDataModel> updatedQuestionList;
  /**
   * Caller's answers as given; entries here may get their sub-answer lists replaced by the
   * constructor.
   */
  private List<CompletedReportDataModel> updateAnswerListRaw;
  /**
   * One answer per question, built by the constructor.
   */
  private List<CompletedReportDataModel> updateAnswerList;
  /**
   * The answers being edited, grown lazily as rows bind; this is what getRequestArray returns.
   */
  private List<Answer> requestBindQuestionList;
  /**
   * Positions already bound once; recycled holders use this, not their own state, to tell a first
   * bind from a rebind.
   */
  private final Set<Integer> boundPositions = new HashSet<>();
  Answer ans;
  List<Answer> listAns;

  public SubTechnicalReportAdapter(Context context, List<TechnicianQuestionsDataModel> updatedQuestionsList, List<CompletedReportDataModel> updateAnswerListRaw) {
    this.requestBindQuestionList = new ArrayList<>();
    this.context = context;
    this.updatedQuestionList = updatedQuestionsList;
    this.updateAnswerListRaw = updateAnswerListRaw;

    this.updateAnswerList = new ArrayList<>();

    // Example: question IDs [10, 20] with raw answers for ID 10 only give [raw answer 10, new
    // answer 20]. Position p here matches question p only when each question ID matches exactly
    // one raw answer.
    for(int p = 0; p < this.updatedQuestionList.size(); p++) {
      boolean b = false;
      for(int q = 0; q < this.updateAnswerListRaw.size(); q++) {
        if(this.updatedQuestionList.get(p).getTechnicianReportQuestionID() == this.updateAnswerListRaw.get(q).getQuestionID()) {
          CompletedReportDataModel add = this.updateAnswerListRaw.get(q);
          // Each sub-question takes its answer from any top-level raw answer with its ID, or from
          // any sub-answer nested in a raw answer. Matches are collected in sub-question order and
          // replace the matched answer's own sub list.
          if (this.updatedQuestionList.get(p).getSubQuestions() != null && !this.updatedQuestionList.get(p).getSubQuestions().isEmpty()){
            List<CompletedReportDataModel> temp = new ArrayList<>();
            for (TechnicianQuestionsDataModel newQ : this.updatedQuestionList.get(p).getSubQuestions()) {
              for (CompletedReportDataModel newA : this.updateAnswerListRaw) {
                if(newQ.getTechnicianReportQuestionID() == newA.getQuestionID()) {
                  temp.add(newA);
                } else if (newA.getSubQuestions() != null) {
                  for (CompletedReportDataModel recA : newA.getSubQuestions()) {
                    if(newQ.getTechnicianReportQuestionID() == recA.getQuestionID()) {
                      temp.add(recA);
                    }
                  }
                }
              }
            }
            add.setSubQuestions(temp);
          }
          this.updateAnswerList.add(add);
          b = true;
        }
      }

      // No stored answer: seed one from the question's own explanation text and yes/no flag, with
      // a child per sub-question tagged with this master ID.
      if(!b) {
        TechnicianQuestionsDataModel q = this.updatedQuestionList.get(p);
        CompletedReportDataModel ans = new CompletedReportDataModel();
        ans.setQuestionID(q.getTechnicianReportQuestionID());
        ans.setTextAnswer(q.getExplanationAns());
        ans.setBoolAnswer(q.isYesNoQ());

        if (q.getSubQuestions() != null && !q.getSubQuestions().isEmpty()){
          List<CompletedReportDataModel> temp = new ArrayList<>();
          for (TechnicianQuestionsDataModel newQ : q.getSubQuestions()) {
            CompletedReportDataModel newA = new CompletedReportDataModel();
            newA.setQuestionID(newQ.getTechnicianReportQuestionID());
            newA.setMasterQuestionID(q.getTechnicianReportQuestionID());
            newA.setTextAnswer(newQ.getExplanationAns());
            newA.setBoolAnswer(newQ.isYesNoQ());
            temp.add(newA);
          }
          ans.setSubQuestions(temp);
        }
        this.updateAnswerList.add(ans);
      }
    }
    //not sorted

    this.requestBindQuestionList.clear();
  }

  @NonNull
  @Override
  public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
    View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_form_inspection, viewGroup, false);
    return new MyViewHolder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
    myViewHolder.bind(i);
  }

  @Override
  public int getItemCount() {
    // A null or empty question list gives zero rows.
    return (updatedQuestionList != null && !updatedQuestionList.isEmpty()) ? updatedQuestionList.size() : 0;
  }

  class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    RadioGroup rg_answer;
    CustomRadioButton rb_yes, rb_no;
    CustomTextView tv_question;
    CustomEditText et_explanation;
    private LinearLayout linearLayout_childItems;
    private TextWatcher explanationWatcher;

    public MyViewHolder(@NonNull View itemView) {
      super(itemView);

      tv_question = itemView.findViewById(R.id.tv_question);
      rg_answer = itemView.findViewById(R.id.rg_answer);
      et_explanation = itemView.findViewById(R.id.et_explanation);
      rb_yes = itemView.findViewById(R.id.rb_yes);
      rb_no = itemView.findViewById(R.id.rb_no);
      linearLayout_childItems = itemView.findViewById(R.id.ll_child_items);
      // The child container starts hidden and is shown only by a Yes click or by a stored
      // sub-answer.
      linearLayout_childItems.setVisibility(View.GONE);

      // The holder handles both main radio buttons in onClick.
      rb_yes.setOnClickListener(this);
      rb_no.setOnClickListener(this);
    }

    void bind(int position) {
      // The old watcher still writes to the position this holder showed before, so it must come
      // off before setText below replaces the field's text.
      if (explanationWatcher != null) {
        et_explanation.removeTextChangedListener(explanationWatcher);
      }
      if (updatedQuestionList != null) {
        TechnicianQuestionsDataModel question = updatedQuestionList.get(position);
        CompletedReportDataModel answer = null;
        if(!updateAnswerList.isEmpty()) {
          answer = updateAnswerList.get(position);
        }

        // requestBindQuestionList starts empty; when a position is not yet in it, the catch path
        // appends placeholders up to that position.
        try {
          requestBindQuestionList.get(position).setTechnicianReportQuestionID(question.getTechnicianReportQuestionID());
        } catch (Exception e){
          while (requestBindQuestionList.size() <= position) {
            ans = new Answer();
            requestBindQuestionList.add(ans);
          }
          requestBindQuestionList.get(position).setTechnicianReportQuestionID(question.getTechnicianReportQuestionID());
        }
        // The add succeeds only the first time a position is seen, so firstBind is true once per
        // position for the adapter's lifetime.
        boolean firstBind = boundPositions.add(position);

        tv_question.setText(String.format("%s *", HelperMethods.checkStringForNull(question.getQuestionText())));
        // Example: explanationReq 2 with isExplanationQ true shows the field. On the first bind it
        // holds the stored text; on a rebind it holds what the user typed earlier.
        if(!(question.getExplanationReq() == 0 || question.getExplanationReq() == 3)) {
          et_explanation.setVisibility(question.isExplanationQ() ? View.VISIBLE : View.GONE);
          if (updateAnswerList.size() > position) {
            et_explanation.setText(String.format("%s", HelperMethods.checkNullForString(firstBind ? updateAnswerList.get(position).getTextAnswer() : requestBindQuestionList.get(position).getExplanationQ())));
          }
        }

        if(answer != null) {
          // callOnClick runs onClick, which writes the yes/no into this position's entry and sets
          // the child container's visibility. A null yes/no on a rebind counts as No.
          if (firstBind ? answer.isBoolAnswer() : Boolean.TRUE.equals(requestBindQuestionList.get(position).isYesNoQ())) {
            rb_yes.callOnClick();
          } else {
            rb_no.callOnClick();
          }
        }

        // The watcher captures this position so typed text lands in the right entry even after the
        // holder is recycled.
        int finalPositionView = position;
        explanationWatcher = new TextWatcher() {
          @Override
          public void beforeTextChanged(CharSequence s, int start, int count, int after) {
          }

          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) {
            requestBindQuestionList.get(finalPositionView).setExplanationQ(s.toString());
          }

          @Override
          public void afterTextChanged(Editable s) {
          }
        };
        // Added after setText so that restoring the text does not write back through the watcher.
        et_explanation.addTextChangedListener(explanationWatcher);

        // On the first bind, this replaces the placeholder entry with one filled from the stored
        // answer. Sub-answers are attached to it afterwards.
        if(firstBind && updateAnswerList != null && updateAnswerList.size() > position){
          Answer ansData = new Answer(updateAnswerList.get(position).getQuestionID(), updateAnswerList.get(position).isBoolAnswer(), updateAnswerList.get(position).getTextAnswer(), false);
          requestBindQuestionList.set(position, ansData);
        }

        int iterationNumber = 0;
        if (question.getSubQuestions() != null) {
          iterationNumber = question.getSubQuestions().size();
          // A new sub-answer list is made on the first bind, so the lookup below fails and
          // appends in index order. Later binds reuse the entry's list.
          if (firstBind) {
            listAns = new ArrayList<>();
            requestBindQuestionList.get(position).setSubAnswers(listAns);
          }
        }
        // The holder may have shown another row, so the sub-question views are rebuilt from
        // scratch on every bind.
        linearLayout_childItems.removeAllViews();
        for (int i = 0; i < iterationNumber; i++) {
          int indexView = i;
          TechnicianQuestionsDataModel childQuestion = question.getSubQuestions().get(i);
          // Inflated without a parent; the view is attached to the container a few lines below.
          View view = LayoutInflater.from(context).inflate(R.layout.row_form_inspection_sub_view, null, false);
          CustomTextView tv_question_sub;
          RadioGroup rg_answer_sub;
          CustomEditText et_explanation_sub;
          CustomRadioButton rb_yes_sub, rb_no_sub;

          tv_question_sub = view.findViewById(R.id.tv_sub_question);
          rg_answer_sub = view.findViewById(R.id.rg_sub_answer);
          et_explanation_sub = view.findViewById(R.id.et_sub_explanation);
          rb_yes_sub = view.findViewById(R.id.rb_sub_yes);
          rb_no_sub = view.findViewById(R.id.rb_sub_no);

          tv_question_sub.setText(HelperMethods.checkStringForNull(question.getSubQuestions().get(i).getQuestionText()));
          rg_answer_sub.setVisibility(question.getSubQuestions().get(i).isYesNoQ() ? View.VISIBLE : View.GONE);
          et_explanation_sub.setVisibility(question.getSubQuestions().get(i).isExplanationQ() ? View.VISIBLE : View.GONE);

          // On a rebind the sub-answer already exists and only its ID is refreshed. Otherwise the
          // catch appends one, and because i rises from 0 it lands at indexView.
          try {
            requestBindQuestionList.get(position).getSubAnswers().get(indexView).setTechnicianReportQuestionID(updatedQuestionList.get(position).getSubQuestions().get(indexView).getTechnicianReportQuestionID());
          } catch (Exception e){
            ans = new Answer();
            requestBindQuestionList.get(position).getSubAnswers().add(ans);
            requestBindQuestionList.get(position).getSubAnswers().get(indexView).setTechnicianReportQuestionID(updatedQuestionList.get(position).getSubQuestions().get(indexView).getTechnicianReportQuestionID());
          }
          linearLayout_childItems.addView(view);

          // Both buttons store rb_yes_sub's state, so Yes gives true and No gives false.
          rb_yes_sub.setOnClickListener(v -> requestBindQuestionList.get(position).getSubAnswers().get(indexView).setYesNoQ(rb_yes_sub.isChecked()));
          rb_no_sub.setOnClickListener(v -> requestBindQuestionList.get(position).getSubAnswers().get(indexView).setYesNoQ(rb_yes_sub.isChecked()));
          et_explanation_sub.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
              requestBindQuestionList.get(position).getSubAnswers().get(indexView).setExplanationQ(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
          });

          // A missing stored sub list, or one shorter than the sub-questions, throws here. It is
          // caught below and the placeholder sub-answer is kept.
          if(updateAnswerList != null && updateAnswerList.size() > position){
            try {
              if (updateAnswerList.get(position).getSubQuestions().get(indexView) != null) {
                CompletedReportDataModel subAns = updateAnswerList.get(position).getSubQuestions().get(indexView);
                Answer subAnsData = new Answer(childQuestion.getTechnicianReportQuestionID(), subAns.isBoolAnswer(), subAns.getTextAnswer(), true);
                // The first bind loads the stored sub-answer. Later binds show the user's current
                // entry instead, so edits survive scrolling.
                if (firstBind) {
                  requestBindQuestionList.get(position).getSubAnswers().set(indexView, subAnsData);
                } else {
                  subAnsData = requestBindQuestionList.get(position).getSubAnswers().get(indexView);
                }
                // isYesNoQ is a nullable Boolean; when it is null, neither sub button is checked.
                if (question.getSubQuestions().get(indexView).isYesNoQ() && subAnsData.isYesNoQ() != null) {
                  if (subAnsData.isYesNoQ()) {
                    rb_yes_sub.setChecked(true);
                    rb_no_sub.setChecked(false);
                    // The container visibility follows the parent's Yes state.
                    linearLayout_childItems.setVisibility(rb_yes.isChecked() ? View.VISIBLE : View.GONE);
                  } else {
                    rb_no_sub.setChecked(true);
                    rb_yes_sub.setChecked(false);
                    linearLayout_childItems.setVisibility(rb_yes.isChecked() ? View.VISIBLE : View.GONE);
                  }
                }

                if (question.getSubQuestions().get(indexView).isExplanationQ()) {
                  // The guard checks the stored text, but the text shown is subAnsData's
                  // explanation, which on a rebind is the user's edit.
                  if (subAns.getTextAnswer() != null) {
                    et_explanation_sub.setText(subAnsData.getExplanationQ());
                  }
                }
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        }
      }
    }

    @Override
    public void onClick(View view) {
      // Position of the row this holder shows now, used to find its question and answer entry.
      int position = this.getAdapterPosition();
      switch (view.getId()) {
        // Both buttons are checked and recoloured by hand, so the chosen one shows white text and
        // the other black.
        case R.id.rb_yes:
          rb_no.setTextColor(Color.BLACK);
          rb_yes.setTextColor(Color.WHITE);
          rb_no.setChecked(false);
          rb_yes.setChecked(true);

          requestBindQuestionList.get(position).setYesNoQ(rb_yes.isChecked());
          linearLayout_childItems.setVisibility(View.VISIBLE);
          break;
        case R.id.rb_no:
          rb_no.setTextColor(Color.WHITE);
          rb_yes.setTextColor(Color.BLACK);
          rb_no.setChecked(true);
          rb_yes.setChecked(false);

          requestBindQuestionList.get(position).setYesNoQ(rb_yes.isChecked());
          linearLayout_childItems.setVisibility(View.GONE);
          break;
      }

      //based on the explanation requirement and the answer the editText will be visible or GONE
      if(updatedQuestionList.get(position).getExplanationReq() == 0){ // 0 - never, 1 - always, 2 - only when answered yes
        // For values other than 0, 1 and 2, none of these branches matches and the field's
        // visibility is left as it was.
        et_explanation.setVisibility(View.GONE);
      } else if(updatedQuestionList.get(position).getExplanationReq() == 1) {
        et_explanation.setVisibility(View.VISIBLE);
      } else if(rb_yes.isChecked() && updatedQuestionList.get(position).getExplanationReq() == 2){
        et_explanation.setVisibility(updatedQuestionList.get(position).isExplanationQ() ? View.VISIBLE : View.GONE);
      } else if(rb_no.isChecked() && updatedQuestionList.get(position).getExplanationReq() == 2){
        et_explanation.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Flattens the answers: each top-level answer is followed directly by its sub-answers. Only rows
   * up to the highest bound position have entries.
   */
  public List<Answer> getRequestArray(){
    // Example: entries [A with subs a1 and a2, B with an empty sub list] give [A, a1, a2, B].
    List<Answer> returnAnsList = new ArrayList<>();
    for (Answer neededAnAns : requestBindQuestionList) {
      returnAnsList.add(neededAnAns);
      if (neededAnAns.getSubAnswers().size() > 0) {
        returnAnsList.addAll(neededAnAns.getSubAnswers());
      }
    }
    return returnAnsList;
  }
}
