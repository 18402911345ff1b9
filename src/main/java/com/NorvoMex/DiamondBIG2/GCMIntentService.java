/*
 * Turns each incoming push intent into a system notification, then a pop-up activity.
 * onHandleIntent copies the title, alert, sub and image extras into static fields of
 * MediaPlayerService, which gcmDialog later reads. It then builds the notification, with the
 * framework builder on Lollipop and newer or the compat builder otherwise, posts it and starts
 * gcmDialog. Last, it passes the intent to ServerUtilities.completeWakefulIntent. A Handler
 * created in onCreate lets worker-thread code show toasts.
 */
package com.NorvoMex.DiamondBIG2;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.widget.Toast;

import java.io.IOException;
import java.util.Calendar;

public class GCMIntentService extends IntentService {
    
    /**
     * Bound to the thread that runs onCreate, the main thread, so Runnables posted here run there
     * rather than on the IntentService worker thread.
     */
    private Handler handler;

    public GCMIntentService() {
        super("GCMIntentService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
       
        handler = new Handler();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    	
    	Bundle extras = intent.getExtras();
        // The extras are stored in static fields, so a later push overwrites what gcmDialog or a
        // toast would show for an earlier one.
        if (!extras.isEmpty()) { 
        	MediaPlayerService.push_title   = extras.getString("title");
        	// Chained assignment: the ticker and the body both take the "alert" extra.
        	MediaPlayerService.push_ticker  = 
            MediaPlayerService.push_message = extras.getString("alert");
        	MediaPlayerService.push_submessage = extras.getString("sub");
        	MediaPlayerService.push_image = extras.getString("image");
        	String option = extras.getString("opt");
         
        // Only a non-empty alert leads to a notification and the dialog; other intents go straight
        // to completeWakefulIntent.
        if(!(MediaPlayerService.push_message == null || MediaPlayerService.push_message.isEmpty())) {
        	
        	NotificationManager nm =(NotificationManager)getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        	Intent notificationIntent = new Intent(getApplicationContext(), MainActivity.class);
	        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
	                Intent.FLAG_ACTIVITY_SINGLE_TOP);
	        Calendar c = Calendar.getInstance();
	        // The sum of hour, minute and second, not a timestamp: 14:05:30 gives 14+5+30 = 49. A
	        // notify call with an id that is already showing replaces that notification.
	        int not_id = c.get(Calendar.HOUR_OF_DAY) + c.get(Calendar.MINUTE) + c.get(Calendar.SECOND);
	        
	        // Tapping the notification brings MainActivity forward; with CLEAR_TOP and SINGLE_TOP,
	        // an existing instance is reused rather than stacked.
	        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(),0,notificationIntent, 0); 
	        
             Resources resources = getApplicationContext().getResources();
             
             // Lollipop and newer use the framework builder, which has setCategory, a large icon
             // and an orange-red title. Older versions use the compat builder with fixed maximum
             // priority.
             if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            	 
            	 Notification.Builder notification = new Notification.Builder(getApplicationContext());
                 
            	 notification.setContentTitle(Html.fromHtml("<font color='#FF4001'><b>"+MediaPlayerService.push_title+"</b></font>"));
                
            	 // Icons are looked up by resource name at run time; getIdentifier returns 0 when
            	 // no drawable has that name.
            	 notification.setSmallIcon(resources.getIdentifier("smallloicon","drawable", getApplicationContext().getPackageName()));
           
            	 Bitmap bm = BitmapFactory.decodeResource(resources,resources.getIdentifier("bigicon","drawable", getApplicationContext().getPackageName()));
            	    
            		notification.setLargeIcon(bm);
            		notification.setTicker(Html.fromHtml(MediaPlayerService.push_ticker));
            		notification.setContentIntent(contentIntent);
	            	notification.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
	            	notification.setAutoCancel(true);
	            	notification.setVisibility(Notification.VISIBILITY_PUBLIC);
            		notification.setCategory(Notification.CATEGORY_MESSAGE);
         
            		if(!(MediaPlayerService.push_submessage == null || MediaPlayerService.push_submessage.isEmpty()))
               			notification.setSubText(MediaPlayerService.push_submessage);
            		
            		// A missing or empty "opt", or "1", gives maximum priority; any other value,
            		// e.g. "2", gives default priority.
            		if(!(option == null || option.isEmpty()) && !option.equals("1")){
            			notification.setPriority(Notification.PRIORITY_DEFAULT);
            		}else
            			notification.setPriority(Notification.PRIORITY_MAX);
            		
            	 
            	 	 // With an image URL, the picture is downloaded here on the worker thread and
            	 	 // shown as a big picture, with the alert as its summary. An IOException falls
            	 	 // back to the same big-text layout as a push without an image.
            	 	 if(!(MediaPlayerService.push_image == null || MediaPlayerService.push_image.isEmpty()))
                   	 {
            			 try {
            				Bitmap picture = MediaPlayerService.downloadBitmap(MediaPlayerService.push_image);
                  	  Notification.BigPictureStyle pictureStyle = new Notification.BigPictureStyle(notification);
                  	  pictureStyle.setSummaryText(MediaPlayerService.push_message);
                  	  pictureStyle.bigPicture(picture);
                  	  notification.setStyle(pictureStyle);
                   	 } catch (IOException e)
            			 {
            				 notification.setContentText(Html.fromHtml(MediaPlayerService.push_message));
            				 notification.setStyle(new Notification.BigTextStyle(notification).bigText(Html.fromHtml(MediaPlayerService.push_message)));
                       	 }
            		 }
	        		else {
	        			
	        			notification.setContentText(Html.fromHtml(MediaPlayerService.push_message));
	        			
	                    notification.setStyle(new Notification.BigTextStyle(notification).bigText(Html.fromHtml(MediaPlayerService.push_message)));
	                }
	        	        nm.notify( not_id,notification.build()); 
             
			} else {
				
		           	 // Below Lollipop the "bigicon" drawable is the small icon, and there is no
		           	 // large icon.
		           	 NotificationCompat.Builder notification = new NotificationCompat.Builder(getApplicationContext());
		                 
		        	 notification.setContentTitle(Html.fromHtml("<font color='#ffa500'><b>"+MediaPlayerService.push_title+"</b></font>"));
		                
		        	 notification.setSmallIcon(resources.getIdentifier("bigicon","drawable", getApplicationContext().getPackageName()));
		            		
		        	 notification.setTicker(Html.fromHtml(MediaPlayerService.push_ticker));
		        	 notification.setContentIntent(contentIntent);
		        	 notification.setVisibility(Notification.VISIBILITY_PUBLIC);
		        	 notification.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
		        	 notification.setAutoCancel(true);
		        	 notification.setPriority(Notification.PRIORITY_MAX);
		        	
		         
		        		if(!(MediaPlayerService.push_submessage == null || MediaPlayerService.push_submessage.isEmpty()))
		        			notification.setSubText(MediaPlayerService.push_submessage);
		        		
		        	 	 if(!(MediaPlayerService.push_image == null || MediaPlayerService.push_image.isEmpty()))
		            	{
		        	 		try {
		        	 			Bitmap picture = MediaPlayerService.downloadBitmap(MediaPlayerService.push_image);
		        	 			NotificationCompat.BigPictureStyle pictureStyle = new NotificationCompat.BigPictureStyle(notification);
		        	 			pictureStyle.setSummaryText(MediaPlayerService.push_message);
		        	 			pictureStyle.bigPicture(picture);
		        	 			notification.setStyle(pictureStyle);
			            	 } catch (IOException e)
			            	 {
			        	 		 notification.setContentText(Html.fromHtml(MediaPlayerService.push_message));
			        	 		 notification.setStyle(new NotificationCompat.BigTextStyle(notification).bigText(Html.fromHtml(MediaPlayerService.push_message)));
			            	  }
		        	 } 
		        		else {
		        				notification.setContentText(Html.fromHtml(MediaPlayerService.push_message));
		        				notification.setStyle(new NotificationCompat.BigTextStyle(notification).bigText(Html.fromHtml(MediaPlayerService.push_message)));
		                 }
		        		
		        	     nm.notify(not_id,notification.build());
				
			}
             
             // The dialog opens after the notification is posted, so both show the same push.
             GCM_Mss(); 
        }
      }
        // Reached whether or not the extras were empty or a notification was posted.
        ServerUtilities.completeWakefulIntent(intent);
    }
    
    /**
     * Starts gcmDialog from the application context, which needs FLAG_ACTIVITY_NEW_TASK because no
     * activity is the caller.
     */
    private void GCM_Mss() {
        Intent i = new Intent(getApplicationContext(), gcmDialog.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);  
        getApplicationContext().startActivity(i);
    }

    /**
     * Posts through the main-thread handler because a Toast must be shown from a thread with a
     * Looper, which the worker thread lacks.
     */
    @SuppressWarnings("unused")
	private void GCM_Toast() {
    	
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), Html.fromHtml(MediaPlayerService.push_message), Toast.LENGTH_LONG).show();
            }
        });
    }
}
