/*
 * Lets each appointment row answer with a camera picture. Tapping a row's image launches the
 * camera with a new output file, and the result handler shows that file and records its URI for
 * the row. pAnswers maps row ids to picture URIs; personalizedView seeds it from stored answers,
 * and scopedAnswer copies the row's entry into answer_url_image. The tapped image view and the
 * output URI are kept across the camera round trip through the instance state.
 */
package com.privavel.furryrobot.question.types;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import com.privavel.furryrobot.R;
import com.privavel.furryrobot.models.Answer;
import com.privavel.furryrobot.storage.StorageHelper;

public class QuestionPictureActivity extends QuestionActivity implements View.OnClickListener {
  /**
   * Request code that onActivityResult matches to recognise the camera's result.
   */
  private final static int CAMERA_REQUEST = 54273;

  // layout components
  protected ImageView mAnswerView;
  /**
   * Output file handed to the camera for the latest tap; it is read back when the result arrives.
   */
  protected Uri mAnswerPictureUri;
  /**
   * Picture URI per row id; scopedAnswer passes null for a row that has no entry.
   */
  private SparseArray<String> pAnswers;

  @Override
  protected int getQuestionViewId() {
    return R.layout.activity_question_picture;
  }

  @Override
  protected void initializeView() {
    pAnswers = new SparseArray<String>();

    super.initializeView();
  }

  @Override
  protected View personalizedView(View view, long appointmentId) {
    Answer answer = Answer.findOrInitializeRecordByAppointmentIdDeviceAndQuestionId(appointmentId, mQuestionId);
    mAnswerView = (ImageView) view.findViewById(R.id.answer_picture);

    // If the stored value can't be parsed or shown, the row's entry is dropped and the image is
    // cleared, so a later save does not carry that value over.
    try {
      pAnswers.put(view.getId(), answer.getAttribute("answer_url_image"));
      mAnswerView.setImageURI(Uri.parse(answer.getAttribute("answer_url_image")));
    } catch (Exception exception) {
      pAnswers.remove(view.getId());
      mAnswerView.setImageDrawable(null);
    }
    mAnswerView.setOnClickListener(this);

    return view;
  }

  @Override
  protected Answer scopedAnswer(View view, long appointmentId) {
    mAnswerView = (ImageView) view.findViewById(R.id.answer_picture);
    Answer answer = Answer.findOrInitializeRecordByAppointmentIdDeviceAndQuestionId(appointmentId, mQuestion.getId());

    try {
      answer.setAttribute("answer_url_image", pAnswers.get(view.getId()));
    } catch (Exception exception) {
    }

    return answer;
  }

  /**
   * Remembers which image was tapped, so that onActivityResult knows which row to update.
   */
  @Override
  public void onClick(View view) {
    switch (view.getId()) {
    case R.id.answer_picture:
      mAnswerView = (ImageView) view;

      mAnswerPictureUri = StorageHelper.getOutputFileUri(StorageHelper.FILE_TYPE_IMAGE);
      Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
      takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mAnswerPictureUri);

      startActivityForResult(takePictureIntent, CAMERA_REQUEST);
      break;
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // The camera may outlive this screen: the screen that takes its result needs the file and the
    // row it is for.
    outState.putParcelable("answerPictureUri", mAnswerPictureUri);
    if (mAnswerView != null)
      outState.putInt("answerRow", ((View) mAnswerView.getParent().getParent()).getId());
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    mAnswerPictureUri = savedInstanceState.getParcelable("answerPictureUri");
    // A missing or unknown row id leaves mAnswerView as it was.
    View row = mQuestionsLayout.findViewById(savedInstanceState.getInt("answerRow", View.NO_ID));
    if (row != null)
      mAnswerView = (ImageView) row.findViewById(R.id.answer_picture);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
    case CAMERA_REQUEST:
      // A cancelled camera wrote no picture, so the row keeps what it had.
      if (resultCode != RESULT_OK) break;
      // The image's grandparent is the row whose id keys pAnswers.
      View parent = (View) mAnswerView.getParent().getParent();

      try {
        pAnswers.put(parent.getId(), String.valueOf(mAnswerPictureUri));
        mAnswerView.setImageURI(mAnswerPictureUri);
      } catch (Exception exception) {
        pAnswers.remove(parent.getId());
        mAnswerView.setImageDrawable(null);
      }
      break;
    default:
      super.onActivityResult(requestCode, resultCode, data);
      break;
    }
  }
}
