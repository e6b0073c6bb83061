/*
 * Lets the user answer a question with a photo taken by the device camera. If the capture intent
 * or the camera feature is missing, the question is skipped. initializeAnswer reads the stored
 * path from "answer_url_image" and shows a thumbnail. If there is no usable picture, it launches
 * the camera once. invokeCameraIntent picks an output file, onActivityResult adopts that file on
 * RESULT_OK and refreshes the thumbnail, and setAnswer writes the path back before the base
 * class's setAnswer runs.
 */
package com.privavel.furryrobot.questionnaire.question.types;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.Toast;

import com.privavel.furryrobot.FurryRobot;
import com.privavel.furryrobot.R;
import com.privavel.furryrobot.questionnaire.question.QuestionActivity;
import com.privavel.furryrobot.storage.StorageHelper;

import java.io.File;

public class QuestionPictureActivity extends QuestionActivity {
	/**
	 * Request code that lets onActivityResult tell camera results apart from results it passes to
	 * the base class.
	 */
	public static final int CAMERA_REQUEST = 54273;
	/**
	 * Static, so all instances share it. initializeView resets it and initializeAnswer sets it, so
	 * the camera opens by itself at most once per view initialization.
	 */
	private static boolean sInitialized;

	/**
	 * Path of the current answer picture. It is null when none is stored, when the stored file is
	 * missing, or when reading the stored path fails.
	 */
	private Uri mAnswerPictureUri;
	/**
	 * The file the camera was asked to write; it becomes the answer's only once a picture is taken.
	 */
	private Uri mCameraPictureUri;
	private ImageView mAnswerPictureView;

	@Override
	protected int getQuestionViewId() {
		return R.layout.activity_question_picture;
	}

	@Override
	protected int getQuestionViewMenuId() {
		return R.menu.activity_question_picture;
	}

	@Override
	protected void initializeView() {
		super.initializeView();
		sInitialized = false;
		// Both the capture intent and the camera feature are required; otherwise
		// mAnswerPictureView stays unset and the screen moves on.
		if (FurryRobot.isIntentAvailable(MediaStore.ACTION_IMAGE_CAPTURE) && FurryRobot.isSystemFeatureAvailable(PackageManager.FEATURE_CAMERA)) {
			mAnswerPictureView = (ImageView) findViewById(R.id.answer_picture);
		} else {
			nextQuestion();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean superreturn = true;
		switch (item.getItemId()) {
			case R.id.menu_camera:
				invokeCameraIntent();
				break;
			default:
				superreturn = super.onOptionsItemSelected(item);
				break;
		}
		return superreturn;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case CAMERA_REQUEST:
				// Only a picture taken replaces the answer's; a cancelled camera keeps the old one.
				if (resultCode == RESULT_OK) {
					mAnswerPictureUri = mCameraPictureUri;
				}
				try {
					// Passes 192 (96 * 2) for both sizes. Any failure is swallowed and the view
					// keeps its image, including a null mAnswerPictureUri after a cancel with no
					// earlier picture.
					mAnswerPictureView.setImageBitmap(StorageHelper.loadResizedBitmapFromFile(new File(mAnswerPictureUri.getPath()), 96 * 2, 96 * 2));
				} catch (Exception e) {
				}
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
		}
	}

	@Override
	protected void initializeAnswer() {
		super.initializeAnswer();
		try {
			// Any exception from reading, parsing or loading ends in the catch, which clears the
			// uri.
			mAnswerPictureUri = Uri.parse(mAnswer.getAttribute("answer_url_image"));
			mAnswerPictureView.setImageBitmap(StorageHelper.loadResizedBitmapFromFile(new File(mAnswerPictureUri.getPath()), 96 * 2, 96 * 2));
			// The thumbnail is loaded before this check. A missing file still clears the uri, so
			// the automatic camera launch below can happen.
			if (!new File(mAnswerPictureUri.getPath()).exists()) {
				mAnswerPictureUri = null;
			}
		} catch (Exception e) {
			mAnswerPictureUri = null;
		}
		if (mAnswerPictureUri == null && !sInitialized) {
			sInitialized = true;
			invokeCameraIntent();
		}
	}

	/**
	 * The path is stored as text; a null uri becomes the string "null" through String.valueOf.
	 */
	@Override
	protected void setAnswer() {
		// Image
		mAnswer.setAttribute("answer_url_image", String.valueOf(mAnswerPictureUri));
		// Base
		super.setAnswer();
	}

	/**
	 * Validity comes only from mAnswer.isValid(). On failure the toast shows the answer's own
	 * error message, or the generic invalid text when it has none.
	 */
	@Override
	protected boolean isAnswerValid() {
		// Image
		boolean superreturn = mAnswer.isValid();
		// Base
		if (!superreturn) {
			if (mAnswer.hasErrorMessage()) {
				Toast.makeText(this, mAnswer.getErrorMessage(), Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this, getString(R.string.invalid), Toast.LENGTH_LONG).show();
			}
		}
		return superreturn;
	}

	private void invokeCameraIntent() {
		// A new output file is chosen before each launch, and onActivityResult takes the picture
		// from it.
		mCameraPictureUri = StorageHelper.getOutputFileUri(StorageHelper.FILE_TYPE_IMAGE);
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraPictureUri);
		startActivityForResult(cameraIntent, CAMERA_REQUEST);
	}
}
