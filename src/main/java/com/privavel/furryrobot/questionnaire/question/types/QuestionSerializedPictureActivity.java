/*
 * Lets the user answer one question with any number of photos, one row per photo, each row holding
 * a thumbnail and a remove button. Every row gets an id from a counter. Saving reads a map from
 * that id to the image file path, so a row counts only once it has a path. Tapping a thumbnail
 * starts the camera with a new output file; when the camera returns, the path goes into the map,
 * the thumbnail is drawn and the answers are saved at once. Saving deletes the stored records and
 * writes one per photo row inside a transaction that commits only if all are valid and saved.
 */
package com.privavel.furryrobot.questionnaire.question.types;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.privavel.framework.activerecord.ActiveRecordBase;
import com.privavel.framework.helpers.ApplicationHelper;
import com.privavel.furryrobot.FurryRobot;
import com.privavel.furryrobot.R;
import com.privavel.furryrobot.models.Answer;
import com.privavel.furryrobot.questionnaire.question.QuestionActivity;
import com.privavel.furryrobot.storage.StorageHelper;

import java.io.File;
import java.util.ArrayList;

public class QuestionSerializedPictureActivity extends QuestionActivity implements View.OnClickListener{

    /**
     * Request code that onActivityResult matches to recognize the camera's result.
     */
    public static final int CAMERA_REQUEST = 54273;

    private LinearLayout mSerializedView;
    /**
     * The tapped image view and the camera output URI, for onActivityResult when the camera
     * returns. A screen rebuilt meanwhile gets them back from its saved state.
     */
    private ImageView mAnswerPictureView;

    private Uri mAnswerPictureUri;
    /**
     * Next row id. It is reset to zero in initializeView and raised by one per row added, so ids
     * are unique only within this screen.
     */
    private int pCurrentId;

    private ActiveRecordBase[] mAnswers;

    /**
     * Image path per row id. Removing a row leaves its entry behind, but setAnswer only looks up
     * rows still in the list.
     */
    private SparseArray<String> mAnswersPictures;

    @Override
    protected int getQuestionViewId() {
        return R.layout.activity_question_serialized;
    }

    @Override
    protected int getQuestionViewMenuId() {
        return R.menu.activity_question_serialized;
    }

    @Override
    protected void initializeView() {

        mAnswersPictures = new SparseArray<String>();
        pCurrentId = 0;
        super.initializeView();

        mSerializedView = (LinearLayout) findViewById(R.id.answer_serialized);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = true;
        switch (item.getItemId()) {
            case R.id.menu_plus:
                this.addSerializedItem();
                break;

            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void initializeAnswer() {
        System.out.println("Passei aqui no initializeAnswer");

        this.mAnswers = Answer.findAllRecordsByAppointmentIdDeviceAndQuestionId(mAppointmentIdDevice, mQuestionId);
        for (int i = 0; i < this.mAnswers.length; i++) {
            // answer_url_image holds a file path, which becomes both the row's thumbnail and its
            // map entry.
            this.addSerializedItem(this.mAnswers[i].getAttribute("answer_url_image"));
        }
    }

    @Override
    protected void setAnswer() {

        // Old records are deleted first, so the rows still on screen fully define the answer. They
        // are read again, as a refused save rolls their delete back.
        int serializedCount = this.mSerializedView.getChildCount();
        this.mAnswers = Answer.findAllRecordsByAppointmentIdDeviceAndQuestionId(mAppointmentIdDevice, mQuestionId);
        for (int i = 0; i < this.mAnswers.length; i++) {
            this.mAnswers[i].delete();
        }

        ArrayList<Answer> answers = new ArrayList<Answer>();

        for (int i = 0; i < serializedCount; i++) {

            LinearLayout linearLayout = (LinearLayout) this.mSerializedView.getChildAt(i);

            // Looked up by the row's id, not its position, so rows removed in between do not shift
            // the mapping.
            String answerPicture = mAnswersPictures.get(linearLayout.getId());

            // Rows with no photo yet are skipped and add no record.
            if (ApplicationHelper.present(answerPicture)) {
                this.mAnswer = Answer.initializeRecordByAppointmentIdDeviceAndQuestionId(mAppointmentIdDevice, mQuestionId);
                this.mAnswer.setAttribute("answer_url_image", answerPicture);
                this.mAnswer.setLatitudeIfNotSet();
                this.mAnswer.setLongitudeIfNotSet();
                this.mAnswer.setStartIfNotSet();
                this.mAnswer.setEndIfNotSet();
                answers.add(this.mAnswer);
            }

        }

        this.mAnswers = new ActiveRecordBase[answers.size()];

        for (int i = 0; i < answers.size(); i++) {
            this.mAnswers[i] = answers.get(i);
        }
    }

    @Override
    protected boolean saveAnswer() {

        // Opened before setAnswer so its deletes roll back unless every record saves.
        FurryRobot.beginTransaction();

        boolean saved = true;

        this.setAnswer();

        if (this.isAnswerValid()) {

            for (int i = 0; i < this.mAnswers.length; i++) {
                if (!this.mAnswers[i].save()) saved = false;
            }

        }
        else {
            saved = false;
        }

        if (saved) FurryRobot.setTransactionSuccessful();

        System.out.println("Salvei: " + saved);

        FurryRobot.endTransaction();

        return saved;

    }

    @Override
    protected boolean isAnswerValid() {
        boolean valid = false;

        // With no photo rows there are no records, which counts as invalid.
        if (this.mAnswers.length > 0) valid = true;

        // Every record is checked, so mAnswer ends on the last one and any error message shown is
        // that record's.
        for (int i = 0; i < this.mAnswers.length; i++) {
            this.mAnswer = (Answer) this.mAnswers[i];
            if (!this.mAnswer.isValid()) {
                valid = false;
            }
        }

        if (!valid) {

            if (this.mAnswer != null && this.mAnswer.hasErrorMessage()) {
                Toast.makeText(this, this.mAnswer.getErrorMessage(), Toast.LENGTH_LONG).show();
            }
            else {
                Toast.makeText(this, this.getString(R.string.invalid), Toast.LENGTH_LONG).show();
            }

        }

        return valid;
    }

    private void addSerializedItem() {
        this.addSerializedItem(null);
    }

    private void addSerializedItem(String value) {

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(this.LAYOUT_INFLATER_SERVICE);
        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.serialized_picture_list_item, null);

        // The id is the key into mAnswersPictures; it must be set before the map entry below and
        // before the row can be tapped.
        linearLayout.setId(pCurrentId++);

        ImageView imageView = (ImageView) linearLayout.findViewById(R.id.answer);

        if (ApplicationHelper.present(value)) {
            // The thumbnail is loaded scaled to 192 by 192 rather than at full size.
            imageView.setImageBitmap(StorageHelper.loadResizedBitmapFromFile(new File(value), 192, 192));
            mAnswersPictures.put(linearLayout.getId(), value);
        }

        imageView.setOnClickListener(this);

        Button button = (Button) linearLayout.findViewById(R.id.remove);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The button's parent is the row and the row's parent is the list; the row leaves
                // the list but keeps its map entry.
                LinearLayout linearLayout = (LinearLayout) v.getParent().getParent();
                linearLayout.removeView((View) v.getParent());
            }
        });

        this.mSerializedView.addView(linearLayout);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.answer:

                // Kept so onActivityResult knows which row the photo belongs to.
                this.mAnswerPictureView = (ImageView) v;
                // File the camera writes to; its path is what ends up stored.
                this.mAnswerPictureUri = StorageHelper.getOutputFileUri(StorageHelper.FILE_TYPE_IMAGE);
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, this.mAnswerPictureUri);
                this.startActivityForResult(takePictureIntent, CAMERA_REQUEST);

                break;

        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera may outlive this screen: the screen that takes its result needs the file and
        // the row it is for.
        outState.putParcelable("answerPictureUri", this.mAnswerPictureUri);
        if (this.mAnswerPictureView != null) {
            // Saved as a position in the list, since row ids come from a counter that starts again
            // when the screen is rebuilt. A tapped row that was since removed gives -1.
            outState.putInt("answerPictureRow", this.mSerializedView.indexOfChild((View) this.mAnswerPictureView.getParent()));
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        this.mAnswerPictureUri = savedInstanceState.getParcelable("answerPictureUri");
        // -1 when no row was saved, which leaves mAnswerPictureView as it is.
        int row = savedInstanceState.getInt("answerPictureRow", -1);
        if (row >= 0) {
            // Saved rows come back in the same order; a row added but not yet saved is added again.
            while (this.mSerializedView.getChildCount() <= row) {
                this.addSerializedItem();
            }
            this.mAnswerPictureView = (ImageView) this.mSerializedView.getChildAt(row).findViewById(R.id.answer);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {

            case CAMERA_REQUEST:

                if (resultCode == Activity.RESULT_OK) {
                    System.out.println("Tirei a foto");
                    try {

                        // The image view's parent is the row, whose id is the key for the path.
                        View parent = (View) this.mAnswerPictureView.getParent();
                        this.mAnswersPictures.put(parent.getId(), this.mAnswerPictureUri.getPath());
                        this.mAnswerPictureView.setImageBitmap(StorageHelper.loadResizedBitmapFromFile(new File(this.mAnswerPictureUri.getPath()), 192, 192));
                        // Saved right away, so the photo is stored without waiting for the user to
                        // save the question.
                        this.saveAnswer();
                        System.out.println("Salvei a foto já");

                    }
                    catch (Exception e) {
                        // Any exception from the steps above shows the same message as a cancelled
                        // camera.
                        Toast.makeText(this, "Não foi possível salvar a imagem! Tente novamente", Toast.LENGTH_LONG).show();
                    }
                }
                else {
                    Toast.makeText(this, "Não foi possível salvar a imagem! Tente novamente", Toast.LENGTH_LONG).show();
                }

                break;

            default:
                // Other request codes go to the base class.
                super.onActivityResult(requestCode, resultCode, data);
        }

    }

}
