/*
 * Shows the latest push as an alert dialog, using the title and message that GCMIntentService left
 * in MediaPlayerService's static fields. Play opens MainActivity; Close dismisses the dialog and
 * finishes this activity.
 */
package com.NorvoMex.DiamondBIG2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.WindowManager.LayoutParams;

public class gcmDialog extends Activity {


	/**
	 * Lets the Close listener finish this activity.
	 */
	private gcmDialog gDlg;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		gDlg = this;
		
		// Wakes the screen and shows over the lock screen, so the dialog appears even on a locked
		// device.
		getWindow().addFlags(
                LayoutParams.FLAG_TURN_SCREEN_ON
                | LayoutParams.FLAG_DISMISS_KEYGUARD
                | LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		
		
		 AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
	       		
	       		alertDialog.setPositiveButton("Play",new DialogInterface.OnClickListener() {  
			    @Override
			    public void onClick(DialogInterface dialog, int which) {
			   
			    // Opens MainActivity without finishing this activity.
			    startActivity(new Intent(getApplicationContext(),MainActivity.class));
			    }
				});
	       		alertDialog.setNegativeButton("Close",new DialogInterface.OnClickListener() {  
			    @Override
			    public void onClick(DialogInterface dialog, int which) {
			    	 dialog.cancel();
			    	 gDlg.finish();
			    }
			 });
	 
	       // Setting Dialog Title
	       alertDialog.setTitle(MediaPlayerService.push_title);
	       alertDialog.setMessage(Html.fromHtml(MediaPlayerService.push_message));
	       
	       alertDialog.show();
	}
}
