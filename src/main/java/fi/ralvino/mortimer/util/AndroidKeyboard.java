/*
 * Bridges a Unity game to an Android soft keyboard by hosting one KBDialog and letting callers
 * poll it. open and close post their work to the activity's UI thread, while the state getters
 * read the current dialog on the caller's thread. The shared inputDialog reference ties these
 * calls together, and setMaxText must run before open for its limit to reach the new dialog.
 */
package fi.ralvino.mortimer.util;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

public class AndroidKeyboard 
{
	/* PUBLIC */
    
	public static AndroidKeyboard instance()
	{
		// The constructor stores itself in instance, so the first call creates the object and
		// later calls return that same one.
		return (instance == null) ? new AndroidKeyboard() : instance;
	} 
    
    // Opens keyboard
    public void open() 
    {
        doOpen();
    }

    // Hides keyboard
    public void close() 
    {
        doClose();
    }
    
    // Returns Done button state
    public boolean isDone() 
    {
        return doIsDone();
    }
    
    // Returns Cancel button state
    public boolean isCanceled()
    {
        return doIsCanceled();
    }

    // Returns keyboard visibility state
    public boolean isVisible() 
    {
        return doIsVisible();
    }

    // Returns input text string
    public String getText() 
    {
        return doGetText();
    }
    
    /* PRIVATE */
    
    static final String logTag		= "AndroidKeyboard";
    private static AndroidKeyboard instance	= null;
    
    private AndroidKeyboard() 
    {
    	instance = this;
    }
    
    private Activity getActivity()
    {
    	return UnityPlayer.currentActivity;
    }

    // BEGIN: Operations with native elements.

    private void doOpen() {

        // Checked again inside the runnable because several open calls can be queued before the
        // first dialog shows; only the first queued one creates a dialog.
        if (doIsVisible() == false) {
 
            getActivity().runOnUiThread(new Runnable() {
                public void run(){

                    if (doIsVisible() == false) {
                        inputDialog = new KBDialog(getActivity());
                        inputDialog.show();
                        inputDialog.setMaxLength(maxInputCnt);
                    }
                }
            });
        }
    }

    private void doClose() {
		// inputDialog stays set until this runnable runs, so polls made just after close still see
		// the old dialog.
		getActivity().runOnUiThread(new Runnable() {
            public void run()
            {
		if (inputDialog != null) {
			inputDialog.dismiss();
			inputDialog = null;
		}
            }
        });
    }

    private boolean doIsVisible() {
        return (inputDialog != null && inputDialog.isShowing());
    }
    
    public boolean doIsDone()
    {
    	// With no dialog, isDone, isCanceled and getText fall back to false, false and an empty
    	// string.
    	return (inputDialog == null) ? false : inputDialog.IsDone();
    }
    
    public boolean doIsCanceled()
    {
        return (inputDialog == null) ? false : inputDialog.IsCancel();
    }

    public String doGetText() {
    	return (inputDialog == null) ? "" : inputDialog.getString();
    }

    // END: Operations with native elements.
    private KBDialog inputDialog            		= null;
    private int maxInputCnt					= 0;
    
    public void setMaxText(String Length)
    {
    	// Throws NumberFormatException on non-numeric text; "20" stores 20.
    	maxInputCnt	= Integer.parseInt(Length);
    }
}
