package com.privavel.furryrobot.download;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.privavel.furryrobot.ApplicationActivity;
import com.privavel.furryrobot.R;
import com.privavel.furryrobot.download.adapters.DownloadsAdapter;
import com.privavel.furryrobot.models.DownloadableCampaign;
import com.privavel.furryrobot.synchronization.SynchronizationActivity;

/**
 * Lists the campaigns available for download and passes the checked ones to
 * SynchronizationActivity. This screen does not require location.
 */
public class DownloadsActivity extends ApplicationActivity {

    private ListView mDownloadsList;
    
    private View mDownloadsListView;
    
    private View mDownloadStatusView;
    
    private TextView mDownloadStatusMessageView;
    
    private boolean mForward;
    
    @Override
    public boolean isLocationRequired() {
        return false;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_downloads);
    }

    @Override
    protected void onResume() {
        
        // This runs on every resume, so the views are looked up again and a fetch is attempted
        // each time the screen returns. That includes the return from SynchronizationActivity,
        // after onActivityResult has already set mForward.
        initializeElements();
        
        super.onResume();
    }

    private void initializeElements()
    {
        mDownloadsList = (ListView) findViewById(R.id.downloads_list);
        
        mDownloadsListView = findViewById(R.id.download_list);
        
        mDownloadStatusView = findViewById(R.id.download_status);
        
        mDownloadStatusMessageView = (TextView) findViewById(R.id.download_status_message);

        attemptListFetch();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        
        super.onCreateOptionsMenu(menu);
        
        getMenuInflater().inflate(R.menu.activity_downloads, menu);
        
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        
        boolean result = true;

        switch (item.getItemId()) {
            case R.id.menu_refresh:
                attemptListFetch();
            break;
            case R.id.menu_download:
                // ListView only reports checked ids when the adapter has stable ids, which
                // DownloadsAdapter declares.
                long[] itemIds = mDownloadsList.getCheckedItemIds();
            
                // With nothing checked, the menu item does nothing.
                if (itemIds.length > 0) {
                    Intent intent = new Intent(this, SynchronizationActivity.class);
                    
                    // The checked ids go out as downloadable campaigns. The reply comes back
                    // under APPLICATION_REQUEST.
                    intent.putExtra("ids", itemIds);
                    intent.putExtra("type", SynchronizationActivity.DOWNLOADABLE_CAMPAIGN);

                    startActivityForResult(intent, APPLICATION_REQUEST);
                }
            break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        
        return result;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Result code FORWARD is only recorded here. The fetch started by the next onResume reads
        // mForward and passes the same code back if the list turns out empty. Every other result
        // goes to the superclass.
        if (resultCode == FORWARD) {
            mForward = true;
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    /**
     * Inicia a busca da lista de campanhas, caso nenhuma tarefa esteja em andamento
     */
    public void attemptListFetch() {
        // Only one fetch runs at a time, so a refresh or resume during a fetch is ignored.
        // mAsyncTask is cleared again in onPostExecute and onCancelled.
        if (mAsyncTask != null) {
            return ;
        }
        
        mDownloadStatusMessageView.setText(R.string.download_progress_fetching_list);
        
        // Mostra o progresso da busca da lista de campanhas
        showProgress(true);
        
        mAsyncTask = new DownloadsTask();
        mAsyncTask.execute((Void) null);
    }
    
    
    /**
     * Mostra o progresso da busca da lista de campanhas usando os
     * efeitos de animacao da versao da API Android versoes >= 13
     *
     * @param show
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        // No Android um efeito que usa animacoes que simplesmente aparecem ou desaparecem
        // nao pode ser aplicado consistentemente em todas as versoes da plataforma
        // Assim, foi criado um efeito que destaca ou esmaece os elementos mapeados usando
        // um objeto de animacao de visual relativo (transparencia)
        
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            // Below API 13 the two views are simply swapped, with no animation.
            mDownloadStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
            mDownloadsListView.setVisibility(show ? View.GONE : View.VISIBLE);
         } else {
            // O ViewPropertyAnimator foi introduzido pela API
            // (direciona tudo isso para exibir animacoes baseadas no ViewPropertyAnimator)
            
            // Recupera o tempo padrao de animacao curta definido pelo sistema
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
        
            // Como primeiro passo, ajusta a visibilidade completa do indicador de progresso
            mDownloadStatusView.setVisibility(View.VISIBLE);
            // Both views are made visible first so the fade can be seen. The final visibility is
            // applied when each animation ends. Each view has one animator listener, so a later
            // call replaces the earlier end action.
            mDownloadStatusView.animate().setDuration(shortAnimTime).alpha(
                show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                
                @Override
                public void onAnimationEnd(Animator animation) {
                    mDownloadStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
            
            mDownloadsListView.setVisibility(View.VISIBLE);
            mDownloadsListView.animate().setDuration(shortAnimTime).alpha(
                show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                
                @Override
                public void onAnimationEnd(Animator animation) {
                    mDownloadsListView.setVisibility(show ? View.GONE : View.VISIBLE);
                }
            });
        }
    }
    
    
    /**
     * Tarefa de Recuperacao de Campanhas Disponiveis para Download
     *
     */
    public class DownloadsTask extends AsyncTask<Void, Void, Boolean> {
        
        protected DownloadableCampaign mDownloadableCampaign;
        
        @Override
        protected Boolean doInBackground(Void... ignore) {
            
            // Only the result FETCHED counts as success. Any other value leads to the error dialog.
            int result = DownloadableCampaign.fetchAvailableCampaigns();
            
            return ((result == DownloadableCampaign.FETCHED) ? true : false);
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            
            // The task reference is cleared first so a refresh can start a new fetch whatever the
            // outcome.
            DownloadsActivity.this.mAsyncTask = null;
            DownloadsActivity.this.showProgress(false);
            
            if (success) {
                
                DownloadsActivity.this.mDownloadsList.setAdapter(new DownloadsAdapter(DownloadsActivity.this));
                
                // A zero count or a first id of -1 both mean there is nothing to download. The
                // adapter always has at least one row, so in practice the id test is what detects
                // an empty result.
                if (DownloadsActivity.this.mDownloadsList.getAdapter().getCount() <= 0
                        || DownloadsActivity.this.mDownloadsList.getAdapter().getItemId(0) == -1L) {
                    // The FORWARD code is passed back only if it was received earlier. Otherwise the
                    // result stays unset.
                    if (DownloadsActivity.this.mForward) {
                        DownloadsActivity.this.setResult(FORWARD);
                    }
                    
                    Toast.makeText(DownloadsActivity.this, "Nenhuma campanha disponível para download.", Toast.LENGTH_LONG).show();
                    
                    DownloadsActivity.this.finish();
                }
            } else {
                // The dialog is not cancelable, so only OK closes it. The activity stays open and
                // the refresh item can retry.
                AlertDialog alertDialog = new AlertDialog.Builder(DownloadsActivity.this).create();
                
                alertDialog.setCancelable(false);
                alertDialog.setTitle(DownloadsActivity.this.getString(R.string.error));
                alertDialog.setMessage(DownloadsActivity.this.getString(R.string.internal_server_error));
               
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, DownloadsActivity.this.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case AlertDialog.BUTTON_POSITIVE:
                                dialog.dismiss();
                                break;
                        }
                    }
                });
                
                alertDialog.show();
            }
        }

        @Override
        protected void onCancelled() {
            // This repeats the cleanup from onPostExecute so a cancelled fetch does not block
            // later fetches.
            DownloadsActivity.this.mAsyncTask = null;
            DownloadsActivity.this.showProgress(false);
        }
    }
}
