/*
 * Registers the device for push messages off the main thread. It gets a registration id from
 * Google Cloud Messaging and posts it, with the signed-in user's API token, to the server's
 * register URL. Back on the main thread it records the outcome through
 * FurryRobot.setGCMRegistered.
 */
package com.privavel.furryrobot.home.async;

import android.content.Context;
import android.os.AsyncTask;

import com.privavel.framework.actionrequest.ActionRequestBase;
import com.privavel.framework.helpers.ApplicationHelper;
import com.privavel.furryrobot.FurryRobot;
import com.privavel.furryrobot.api.Api;
import com.privavel.furryrobot.models.Session;

import java.io.IOException;

public class GCMRegistrationTask extends AsyncTask <Void, Void, Boolean> {
    private Context mContext;
    
    private String mGCMId;
    
    public GCMRegistrationTask(Context context) {
        super();
        mContext = context;
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
    
    @Override protected Boolean doInBackground(Void... params) {
        try {
            mGCMId = FurryRobot.getGoogleCloudMessaging(mContext).register(FurryRobot.getGcmSenderId());

            // Nothing is posted when no registration id came back, and the task then reports
            // false.
            if (ApplicationHelper.present(mGCMId)) {
                ActionRequestBase actionRequest = new ActionRequestBase(Api.V1.getRegisterForNotificationsURL());
                actionRequest.setPostParam("api_authentication_token", Session.getUser().getApiAuthenticationToken());
                actionRequest.setPostParam("gcm_id", mGCMId);
                actionRequest.setPostParam("type", "gcm");
                actionRequest.post();
                
                // Only HTTP 200 counts as success; any other status, and any exception raised
                // along the way, yields false.
                return actionRequest.getResponseCode() == 200 ? true : false;
            }
        } catch (IOException e) {
        } catch (Exception e) {
        }
        
        return false;
    }

    @Override protected void onPostExecute(Boolean result) {
        FurryRobot.setGCMRegistered(result);
        
        super.onPostExecute(result);
    }
    
}
