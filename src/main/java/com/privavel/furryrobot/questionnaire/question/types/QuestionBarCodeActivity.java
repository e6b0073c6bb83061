/*
 * Shows a barcode question whose answer is a text field that the user can type into or fill by
 * scanning. Pressing the camera button starts the scanner activity. Each successful result that
 * comes back under REQUEST_CODE is appended to the field, so several codes can build up in one
 * answer. The field is loaded from the answer's "answer_text" attribute after the base class's
 * load step, and written back to it before the base class's save step.
 */
package com.privavel.furryrobot.questionnaire.question.types;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.privavel.furryrobot.R;
import com.privavel.furryrobot.questionnaire.question.QuestionActivity;
import com.google.zxing.client.android.CaptureActivity;

public class QuestionBarCodeActivity extends QuestionActivity implements View.OnClickListener {
	/**
	 * Matched in onActivityResult, so only results from the scanner launched in onClick are
	 * handled.
	 */
	public static final int REQUEST_CODE = 0;

	private EditText mAnswerView;
	private Button mReadBarCode;

	protected int getQuestionViewId() {
		return R.layout.activity_question_barcode;
	}

	@Override
	protected void initializeView() {
		super.initializeView();

		mAnswerView = (EditText) findViewById(R.id.answer);
		mReadBarCode = (Button) findViewById(R.id.camera);
		  mReadBarCode.setOnClickListener(this);
		   // The button label comes from a string resource rather than the layout.
		   mReadBarCode.setText(R.string.barcode);

	}

	@Override
	protected void initializeAnswer() {
		super.initializeAnswer();
		mAnswerView.setText(mAnswer.getAttribute("answer_text"));
	}

	@Override
	protected void setAnswer() {
			mAnswer.setAttribute("answer_text", mAnswerView.getText());
		super.setAnswer();
	}

	@Override
	protected boolean isAnswerValid() {
		boolean isAnswerValid = mAnswer.isValid();

		if (!isAnswerValid) {
			if( mAnswer.hasErrorMessage() ){
				Toast.makeText(this, mAnswer.getErrorMessage(),
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this, getString(R.string.invalid),
						Toast.LENGTH_LONG).show();
			}
		}

		return isAnswerValid;
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		 if (requestCode == REQUEST_CODE){

      /*If comeback without error*/
		   if (RESULT_OK == resultCode){

		    /*Getting extra message from intent*/
		    String corrente = mAnswerView.getText().toString();
	    // Each scan is appended with a trailing comma, so a field holding "111," that then
	    // receives a scan of "222" becomes "111,222,".
	    String novo = corrente + data.getStringExtra("SCAN_RESULT")+","; 
				    mAnswerView.setText(novo);

		   }
		    }
		  }

	 @Override
	  public void onClick (View v) {
	   // Only the camera button starts the scanner; clicks from any other view are ignored.
	   switch (v.getId()) {

	   case R.id.camera:
	    Intent it = new Intent (QuestionBarCodeActivity.this, CaptureActivity.class);
	    startActivityForResult (it, REQUEST_CODE);
	    break;

	   default:
	    break;
	   }
	  }
}
