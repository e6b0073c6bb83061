/*
 * Unregisters the device from push messages in the background. It drops the Google Cloud Messaging
 * registration, tells the server using the token captured at construction, and reports the outcome
 * on the main thread through FurryRobot.setGCMUnregistered.
 */
package com.privavel.furryrobot.home.async;

import android.content.Context;
import android.os.AsyncTask;

import com.privavel.framework.actionrequest.ActionRequestBase;
import com.privavel.furryrobot.FurryRobot;
import com.privavel.furryrobot.api.Api;
import com.privavel.furryrobot.models.Session;

import java.io.IOException;

import org.acra.ACRA;

public class GCMUnregistrationTask extends AsyncTask <Void, Void, Boolean> {
    private Context mContext;
    // Read when the task is built, before sign-out clears the user.
    private String mToken = Session.getUser().getApiAuthenticationToken();
    
    public GCMUnregistrationTask(Context context) {
        super();
        mContext = context;
    }
    
    @Override protected Boolean doInBackground(Void... params) {
        try {
            // The local unregistration runs first, so if the server call then fails the device is
            // already unregistered while the task still reports false.
            FurryRobot.getGoogleCloudMessaging(mContext).unregister();
            
            ActionRequestBase actionRequest = new ActionRequestBase(Api.V1.getUnregisterForNotificationsURL());
            actionRequest.setPostParam("api_authentication_token", mToken);
            actionRequest.setPostParam("type", "gcm");
            actionRequest.post();
            
            return actionRequest.getResponseCode() == 200 ? true : false;
        } catch (IOException ioe) {
            // I/O failures go to ACRA as silent reports and other exceptions are dropped; both
            // paths return false.
            ACRA.getErrorReporter().handleSilentException(ioe);
        } catch (Exception e) {
        }
        
        return false;
    }

    @Override protected void onPostExecute(Boolean result) {
        FurryRobot.setGCMUnregistered(result);
        
        super.onPostExecute(result);
    }
    
}
