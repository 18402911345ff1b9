/*
 * Shows a transparent, untitled dialog at the bottom of the screen that holds an invisible text
 * field, so only the soft keyboard appears over the game. The inner view sets isDone on Enter or
 * the Done action and isCancel on Back. Both flags are cleared whenever the dialog is shown or
 * dismissed, and callers read them and the typed text through the public getters.
 */
package fi.ralvino.mortimer.util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

public class KBDialog extends Dialog
{
	private boolean isCancel			= false;
	private boolean isDone				= false;
    private final KBView view;
    
    public KBDialog(final Context context)
    {
        super(context);
        super.getWindow().setGravity(Gravity.BOTTOM);
        // Window features must be requested before setContentView below, or Android throws.
        super.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // A transparent window, and clearing the dim flag below, keep the game visible behind it.
        super.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        
        this.view = new KBView(context);
        super.setContentView(view);
        
        super.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    public void show()
    {
        super.show();
        // Reset after showing so the dialog starts with no pending Done or Cancel.
        isCancel = false;
        isDone	= false;
    }
    
    @Override
    public void dismiss()
    {
        super.dismiss();
        // Cleared here too, so a poll made after dismissal reads neither Done nor Cancel.
        isCancel = false;
        isDone	= false;
        view.CloseEdit();
    }
    
    @Override
    protected void onStop()
    {
        super.onStop();
    }
    
    public boolean IsCancel()
    {
        return isCancel;
    }
    
    public boolean IsDone()
    {
        return isDone;
    }
    
    public String getString()
    {
    	return (view == null) ? "" : view.getEditString();
    }
    
    public void setMaxLength(int maxInputCnt)
    {
    	view.setEditTextMaxLength(maxInputCnt);
    }
    
    private class KBView extends EditText
    {
        @SuppressLint("InlinedApi")
		public KBView(final Context context)
        {
            super(context);
            this.setFocusable(true);
            this.setFocusableInTouchMode(true);
            this.requestFocus();
            // Fully transparent: the typed text is never drawn, only entered through the soft
            // keyboard.
            setAlpha(0.0f);
            this.focusSearch(View.FOCUS_DOWN);
            this.setInputType(InputType.TYPE_CLASS_TEXT);
            //Input Text State Done = IME_ACTION_DONE, Search = IME_ACTION_SEARCH, Send= IME_ACTION_SEND, Go= IME_ACTION_GO
            this.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN);
            this.setOnEditorActionListener(new OnEditorActionListener()
	    		{
            		@Override
		    		public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
		    		{
            			// A hardware Enter key event or the keyboard's Done action both count as
            			// completion; returning false lets the default editor handling run as
            			// well.
            			if (((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE))
						{
	            			isDone = true;
						}
		    			return false;
		    		}
				});
        }
        
        public void setEditTextMaxLength(int maxInputCnt)
        {
        	// Replaces every existing filter with a single length limit; with 5, any characters
        	// past the fifth are rejected as they are typed.
        	InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(maxInputCnt);
            this.setFilters(FilterArray);
        }
        
        public void CloseEdit()
        {
        	this.setFocusable(false);
        }
        
        public String getEditString()
        {
        	return getText().toString();
        }
    	
        @Override
        public boolean onCheckIsTextEditor()
        {
            // Reporting a text editor lets the input method attach to this view.
            return true;
        }
        
        @Override
        public boolean onKeyPreIme(final int keyCode, final KeyEvent event)
        {
            // Caught before the input method consumes Back, and super still runs, so the default
            // Back handling continues.
            if (keyCode == KeyEvent.KEYCODE_BACK)
            {
            	isCancel = true;
            }
            return super.onKeyPreIme(keyCode, event);
        }
    }
}
