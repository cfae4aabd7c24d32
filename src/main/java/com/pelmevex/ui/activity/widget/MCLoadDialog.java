/*
 * Loading dialog with a progress bar and an optional message, which can be tied to an AsyncTask so
 * that closing the dialog cancels the task. The layout and its views are looked up by resource
 * name in onCreate, which Dialog runs on the first show(). That is why every show variant calls
 * show() before it touches loadingText. dismiss cancels the task only while it is unfinished, and
 * onStop cancels it whenever one is set.
 */
package com.pelmevex.ui.activity.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import com.mobcent.base.android.ui.activity.view.MCProgressBar;
import com.mobcent.base.forum.android.util.MCResource;

public class MCLoadDialog extends Dialog {

    private Context context;
    private MCResource mcResource;
    private AsyncTask asyncTask;
    private MCProgressBar mcProgressBar;
    private TextView loadingText;
    
    public MCLoadDialog(Context context) {
        super(context);
        this.context = context;
    }
    
    public MCLoadDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }
    
    public MCLoadDialog(Context context, int theme, boolean isCancel ){
    	super(context, theme);
    	this.context = context;
    }
    
    public void setAsyncTask(AsyncTask asyncTask) {
        this.asyncTask = asyncTask;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mcResource = MCResource.getInstance(context);
        setContentView(mcResource.getLayoutId("mc_forum_load_dialog"));
        mcProgressBar = (MCProgressBar)findViewById(mcResource.getViewId("mc_forum_loading_progress"));
        loadingText = (TextView)findViewById(mcResource.getViewId("mc_forum_loading_text"));
    }
    
    public void show(String text) {
    	show();
    	// Concatenating with an empty string turns a null argument into the text "null" instead of
    	// passing null to setText.
    	loadingText.setText("" + text);
    }
    
    public void show(AsyncTask asyncTask) {
        show();
        this.asyncTask = asyncTask;
    }
    
    @Override
    public void show() {
        super.show();
        mcProgressBar.show();
    }
    
    @Override
    public void dismiss() {
        super.dismiss();
        // cancel(true) also asks for the worker thread to be interrupted if the task is already
        // running.
        if (asyncTask != null && asyncTask.getStatus() != AsyncTask.Status.FINISHED) {
            asyncTask.cancel(true);
        }
    }

    @Override
    protected void onStop() {
        if (asyncTask != null) {
            asyncTask.cancel(true);
        }
        super.onStop();
    }
}
