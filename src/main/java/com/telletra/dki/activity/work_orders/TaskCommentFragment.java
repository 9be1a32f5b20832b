/*
 * Shows a task's notes in a list, lets the user append new ones and hands the updated list back
 * through the ChangeTaskComments callback. The notes arrive as a parcelable list under
 * "key_task_comment_list" and are read in prepareViews. setAdapter builds the adapter the first
 * time and after that only notifies it. Posting adds a note to the same list the adapter wraps, so
 * the screen and the callback share one list. initializeInterface must be called before the
 * fragment closes or is destroyed, because both paths call the callback without a null check.
 */
package com.telletra.dki.activity.work_orders;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telletra.dki.R;
import com.telletra.dki.components.CustomEditText;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.fragment.BaseFragment;
import com.telletra.dki.model.orders.TaskNotes;
import com.telletra.dki.utils.HelperMethods;

import java.util.ArrayList;
import java.util.List;

public class TaskCommentFragment extends BaseFragment implements View.OnClickListener {

  private List<TaskNotes> taskNotes;
  private RecyclerView mRvTaskComments;
  private ImageView mImClose;
  private ImageView mImPostComment;
  private CustomEditText mEtCommentBox;
  private CustomTextView mTxtNoComments;
  private ChangeTaskComments changeTaskComments;
  private TaskCommentAdapter taskCommentAdapter;

  public void initializeInterface(ChangeTaskComments changeTaskComments) {
    this.changeTaskComments = changeTaskComments;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_task_comments, container, false);
  }

  @Override
  public void initComponents(View view) {
    mRvTaskComments = view.findViewById(R.id.task_comment_list);
    mImClose = view.findViewById(R.id.close_comments);
    mImPostComment = view.findViewById(R.id.post_comment);
    mEtCommentBox = view.findViewById(R.id.comment_box);
    mTxtNoComments = view.findViewById(R.id.no_comments);
  }

  @Override
  public void setListener() {
    mImClose.setOnClickListener(this);
    mImPostComment.setOnClickListener(this);
  }

  @Override
  public void prepareViews() {
    if (getArguments() != null) {
      taskNotes = getArguments().getParcelableArrayList("key_task_comment_list");
      // When the key holds no list, an empty list is created so a later post has somewhere to add,
      // and the "no comments" text replaces the list view.
      if (taskNotes != null) {
        setAdapter();
        mTxtNoComments.setVisibility(View.GONE);
        mRvTaskComments.setVisibility(View.VISIBLE);
      } else {
        taskNotes = new ArrayList<>();
        mTxtNoComments.setVisibility(View.VISIBLE);
        mRvTaskComments.setVisibility(View.GONE);
      }
    }
  }

  private void setAdapter() {
    // The adapter is made only once. Later calls just notify it, which works because it holds the
    // same taskNotes list that posting appends to.
    if (null == taskCommentAdapter) {
      mTxtNoComments.setVisibility(View.GONE);
      mRvTaskComments.setVisibility(View.VISIBLE);
      mRvTaskComments.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
      taskCommentAdapter = new TaskCommentAdapter(getActivity(), taskNotes);
      mRvTaskComments.setAdapter(taskCommentAdapter);
    } else {
      taskCommentAdapter.notifyDataSetChanged();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The notes are reported again here so the caller gets them even when the fragment leaves
    // without the close button. After a close tap they are reported twice.
    changeTaskComments.newCommentAdded(taskNotes);
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.close_comments:
        // The list is handed back before the back stack is popped, so the caller has it before
        // this screen goes away.
        changeTaskComments.newCommentAdded(taskNotes);
        if (getActivity() != null)
          getActivity().getSupportFragmentManager().popBackStack();
        break;

      case R.id.post_comment:
        // Only an empty box is rejected. Whitespace-only text passes TextUtils.isEmpty and is
        // saved as a note.
        if (!TextUtils.isEmpty(mEtCommentBox.getText().toString())) {
          TaskNotes tNotes = new TaskNotes();
          // The new note gets only a creation time from HelperMethods and the typed text. No other
          // field is set.
          tNotes.setCreatedOn(HelperMethods.getCurrentDateTimewithT());
          tNotes.setNoteValue(mEtCommentBox.getText().toString());
          taskNotes.add(tNotes);
          setAdapter();
          // The box is cleared and the keyboard hidden only after the note is stored and the list
          // refreshed.
          mEtCommentBox.setText("");
          HelperMethods.hideKeyboard(getActivity());
        } else {
          HelperMethods.showToast("Enter comment", getActivity());
        }
        break;
    }
  }
}
