/*
 * Shows the export list once a session is authenticated, and runs the export task when the user
 * confirms it from the menu. onResume finds the views and keeps them, together with the activity
 * itself, in static fields. The dialog handler reuses those same statics to build ActivityTask, so
 * the export works on whatever list and progress bar the last authenticated onResume stored. In
 * onCreate the activity also registers itself as FurryRobotExport's context, which has to happen
 * before anything reads that context.
 */
package com.privavel.furryrobot.export;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.privavel.actionbar.ActionBarActivity;
import com.privavel.furryrobot.R;
import com.privavel.furryrobot.export.async.ActivityTask;
import com.privavel.furryrobot.export.async.MainListTask;
import com.privavel.furryrobot.export.authentication.AuthenticationActivity;
import com.privavel.furryrobot.export.model.Session;

public class ExportActivity extends ActionBarActivity implements DialogInterface.OnClickListener {
    
	public static ExportActivity sContext;
	public static ListView sMainList;
	public static ProgressBar sMainProgress;
	public static TextView sMainInfo;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_export);
        
        // This runs before onResume's work because FurryRobotExport reads its database connection
        // and preferences through this stored context.
        FurryRobotExport.setContext(this);
        
        sContext = this;
    }
	
	@Override
	protected void onResume() {
		try {
			// With no session, the authentication screen opens under request code 0 and the list
			// is not loaded; when that screen returns, this activity resumes and checks again.
			if (!Session.userAuthenticated()) {
				Intent intent = new Intent(this, AuthenticationActivity.class);
				
				startActivityForResult(intent, 0);
			} else {
				sMainList    = (ListView) findViewById(R.id.main_list);
				sMainProgress = (ProgressBar) findViewById(R.id.main_progress);
				sMainInfo = (TextView) findViewById(R.id.main_info);
				MainListTask task = new MainListTask(sContext,sMainList,sMainProgress,sMainInfo);
				task.execute((Void) null);
			}
		} catch (Exception e) {
			Toast.makeText(this,"Você não possui nenhuma informação para exportar em seu aplicativo.", Toast.LENGTH_SHORT).show();
			
			finish();
		}
		// super.onResume still runs on every path, including right after finish.
		super.onResume();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		super.onCreateOptionsMenu(menu);
		
		getMenuInflater().inflate(R.menu.activity_export, menu);
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		boolean result = true;

		if (item.getItemId() == R.id.menu_export) {
			AlertDialog alertDialog = new AlertDialog.Builder(this).create(); 
            
            alertDialog.setTitle("Exportação");
            alertDialog.setMessage("Este procedimento realizará a exportação das respostas para um arquivo .zip em seu cartão SD e removerá estes dados do aplicativo.\n\nDeseja continuar com o procedimento?");
            
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Sim", this);
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Não", this);
            
            alertDialog.show();
		} else if (item.getItemId() == R.id.menu_exit) {
			finish();
		} else {
            result = super.onOptionsItemSelected(item);
        }

		return result;
	}
	
	@Override
    public void onClick(DialogInterface dialog, int which) {
        // Both buttons dismiss the dialog first; only the positive button ("Sim") starts the
        // export, and the negative one simply closes it.
        dialog.dismiss();
        
        switch (which) {
            case AlertDialog.BUTTON_POSITIVE:
                ActivityTask task = new ActivityTask(sContext, sMainList, sMainProgress);
                task.execute((Void) null);
                break;
        }
    }
}
