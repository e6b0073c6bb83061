/*
 * Lists the questions for one campaign, sale point and appointment date, and opens a single
 * question when its row is tapped. On each resume the list is rebuilt on an AsyncTask. Its
 * background step creates the adapter and posts a message to a main-thread Handler to attach it,
 * while showProgress cross-fades between the status view and the list. There is no chaining: each
 * question is opened on its own. The switch menu item finishes the activity with a result that
 * asks the caller to move to the categories-and-products flow.
 */
package com.privavel.furryrobot.flow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.privavel.furryrobot.ApplicationFragmentActivity;
import com.privavel.furryrobot.R;
import com.privavel.furryrobot.appointment.AppointmentsActivity;
import com.privavel.furryrobot.flow.adapters.QuestionAdapter;
import com.privavel.furryrobot.models.Campaign;
import com.privavel.furryrobot.question.QuestionActivity;

import java.util.Date;

public class QuestionFlowActivity extends ApplicationFragmentActivity implements AdapterView.OnItemClickListener {
    private Date mAppointmentDate;
    private long mCampaignId;
    private long mSalePointId;

    private View mAppointmentStatusView;
    private TextView mAppointmentStatusMessageView;

    private View mAppointmentView;
    private ListView mAppointmentList;
    private QuestionAdapter mAppointmentListAdapter;

    /**
     * Bound to the main thread at construction, so the adapter set by the background task is
     * attached to the ListView on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mAppointmentList.setAdapter(mAppointmentListAdapter);
        }
    };

    @Override
    public boolean isLocationRequired() {
        boolean isLocationRequired = false;
        try {
            // A failed lookup, or any exception from it, yields false.
            isLocationRequired = Campaign.findRecordById(mCampaignId).isLocationRequired();
        } catch (Exception e) {
        }
        return isLocationRequired;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment);

        // Absent extras become an epoch date and ids of -1.
        mAppointmentDate = new Date(getIntent().getLongExtra("appointmentDate", 0L));
        mCampaignId = getIntent().getLongExtra("campaignId", -1L);
        mSalePointId = getIntent().getLongExtra("salePointId", -1L);
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so returning from a question refetches the list.
        initializeElements();
        super.onResume();
    }

    private void initializeElements() {
        mAppointmentView = findViewById(R.id.appointment_view);
        mAppointmentList = (ListView) findViewById(R.id.appointment_list_view);
        mAppointmentList.setOnItemClickListener(this);
        mAppointmentStatusView = findViewById(R.id.appointment_status_view);
        mAppointmentStatusMessageView = (TextView) findViewById(R.id.appointment_status_message_view);
        attemptListFetch();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.activity_flow_question, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean status = true;
        // During a fetch, all menu items are consumed with no action.
        if (mAsyncTask == null) {
            switch (item.getItemId()) {
                case R.id.menu_switch: {
                    // Tells the caller to open the categories-and-products flow instead.
                    setResult(AppointmentsActivity.SWITCH_FLOW_TO_CATEGORIES_PRODUCTS);
                    finish();
                    break;
                }
                default:
                    status = super.onOptionsItemSelected(item);
            }
        }

        return status;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.appointment_list_view: {
                // Rows with an id of zero or less cannot be opened, and taps on them are ignored.
                if (id > 0L) {
                    Intent intent = new Intent(this, QuestionActivity.class);
                    // The date travels as epoch milliseconds alongside the campaign, question and
                    // sale point ids the question screen receives.
                    intent.putExtra("eAppointmentDate", mAppointmentDate.getTime());
                    intent.putExtra("eCampaignId", mCampaignId);
                    intent.putExtra("eQuestionId", id);
                    intent.putExtra("eSalePointId", mSalePointId);
                    startActivityForResult(intent, APPLICATION_REQUEST);
                }
                break;
            }
        }
    }

    public void attemptListFetch() {
        // Only one fetch runs at a time; the task clears mAsyncTask when it finishes or is
        // cancelled.
        if (mAsyncTask == null) {
            mAppointmentStatusMessageView.setText(R.string.appointments_progress_fetching_list);
            showProgress(true);

            mAsyncTask = new AppointmentsTask();
            mAsyncTask.execute((Void) null);
        }
    }

    /**
     * Shows the progress UI and hides the appointment form.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        //noinspection deprecation
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

            // Both views start visible so the fade is seen; each end listener then hides the view
            // that faded out.
            mAppointmentStatusView.setVisibility(View.VISIBLE);
            mAppointmentStatusView.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mAppointmentStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });

            mAppointmentView.setVisibility(View.VISIBLE);
            mAppointmentView.animate().setDuration(shortAnimTime).alpha(
                    show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mAppointmentView.setVisibility(show ? View.GONE : View.VISIBLE);
                }
            });
        } else {
            // Before HONEYCOMB_MR2 the swap happens without animation.
            mAppointmentStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
            mAppointmentView.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    public class AppointmentsTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            // Built on the worker thread; attaching it is left to the Handler.
            mAppointmentListAdapter = new QuestionAdapter(mCampaignId, mAppointmentDate, mSalePointId);
            mHandler.sendEmptyMessage(0);
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // Clearing the task re-enables the menu and later fetches. onCancelled does the same,
            // so a cancelled fetch does not leave the progress view up.
            mAsyncTask = null;
            showProgress(false);
        }

        @Override
        protected void onCancelled() {
            mAsyncTask = null;
            showProgress(false);
        }
    }
}
