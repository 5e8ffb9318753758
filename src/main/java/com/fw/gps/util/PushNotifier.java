/*
 * Registers the app for push messages and shows alarm notifications. initPush creates four
 * notification channels on Android O and later and builds the handler. It then asks Huawei Mobile
 * Services for a push token, or Firebase if Huawei Mobile Services is unavailable and Google Play
 * services is available. The token and its type are saved in AppConfig. When the token is
 * non-empty and the user is logged in, a message to the handler runs updateAppId, which sends the
 * token to the server. triggerUpdate posts the same message on demand. showNotification picks a
 * channel from the user's sound and vibration settings.
 */
package com.fw.gps.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.fw.gps.yczx.R;
import com.fw.gps.yczx.service.Alert;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.common.ApiException;

import java.util.HashMap;

public class PushNotifier {

	private static String TAG = "Push";
	
	/**
	 * The four channel ids follow the pattern showNotification builds by appending "_Sound" and
	 * then "_Vibration" to NOTIFICATION_CHANNEL, so renaming any of them breaks that lookup.
	 */
	public static String NOTIFICATION_CHANNEL = "Notification";
	public static String SOUND_CHANNEL = "Notification_Sound";
	public static String VIBRATION_CHANNEL = "Notification_Vibration";
	public static String SOUND_VIBRATION_CHANNEL = "Notification_Sound_Vibration";
	
	/**
	 * Assigned only in initPush; each message posted to it runs updateAppId on the thread that
	 * owns the handler's Looper.
	 */
	static Handler handler;

	public static void triggerUpdate()
	{
		// Throws NullPointerException if initPush has not run yet, because handler is still null.
		handler.sendEmptyMessage(0);
	}
	
	static String getTag() {
		return TAG;
	}
	
	/**
	 * Sends the stored push token to the server through the UpdateAppIDByAndroid web method. It is
	 * built without a progress dialog and its listener ignores the reply, so a failed call shows
	 * no message to the user.
	 */
	public static void updateAppId()
	{
		Context context = Application.getInstance().getContext();
		
		// If push was off, the Alert service is stopped first. Setting the push flag right after
		// means later calls skip this step.
		if (!AppConfig.getInstance(context).isPush())
		{
			// Stop alert service
			Intent intentAlertService = new Intent();
			intentAlertService.setClass(Application.getInstance().getContext(), Alert.class);
			Application.getInstance().getContext().stopService(intentAlertService);
		}
		
		AppConfig.getInstance(context).setPush(true);
		
		WebServiceCall ws = new WebServiceCall(context, 0, false,"UpdateAppIDByAndroid");
		HashMap<String, Object> params = new HashMap<String, Object>();  
		// Login type 0 sends the user id as ID. Any other type sends the selected device instead,
		// and TypeID tells the server which kind of ID it got.
		if (AppConfig.getInstance(context).getLoginType() == 0)
			params.put("ID", AppConfig.getInstance(context).getUserId());  
		else
			params.put("ID", AppConfig.getInstance(context).getSelectedDevice());  
		params.put("TypeID", AppConfig.getInstance(context).getLoginType());
		params.put("AppID", AppConfig.getInstance(context).getPushId());
		params.put("LoginAPP", AppConfig.appCode);
		// Holds "HCM" or "FCM" when initPush has stored a token.
		params.put("ChannelType", AppConfig.getInstance(context).getPushType());
		ws.addListener(new WebServiceCall.ResultListener() {
	      @Override
	      public void onResult(String method, int errorCode, String data) {
	      }
		});
		ws.executeAsync(params);		
	}
	
	public static void initPush(final Context context)
	{
		// Channels exist only from Android O. Creating a channel whose id already exists does not
		// change its sound or vibration settings, so edits here do not reach installs that already
		// have these channels.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
			NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL, NOTIFICATION_CHANNEL, NotificationManager.IMPORTANCE_DEFAULT);
	        notificationChannel.enableLights(false);
	        notificationChannel.setShowBadge(false);
	        notificationChannel.enableVibration(false);
	        // Clearing the sound makes this channel silent. The two channels that skip this call
	        // keep the default sound, which is what sets the sound channels apart.
	        notificationChannel.setSound(null, null);
	        if( notificationManager != null)
	        	notificationManager.createNotificationChannel(notificationChannel);
	
	        NotificationChannel notificationChannelSound = new NotificationChannel(SOUND_CHANNEL, SOUND_CHANNEL, NotificationManager.IMPORTANCE_DEFAULT);
	        notificationChannelSound.enableLights(false);
	        notificationChannelSound.setShowBadge(false);
	        notificationChannelSound.enableVibration(false);
	        if( notificationManager != null)
	        	notificationManager.createNotificationChannel(notificationChannelSound);
	        
	        NotificationChannel notificationChannelVibration = new NotificationChannel(VIBRATION_CHANNEL, VIBRATION_CHANNEL, NotificationManager.IMPORTANCE_DEFAULT);
	        notificationChannelVibration.enableLights(false);
	        notificationChannelVibration.setShowBadge(false);
	        notificationChannelVibration.enableVibration(true);
	        notificationChannelVibration.setSound(null, null);
	        if( notificationManager != null)
	        	notificationManager.createNotificationChannel(notificationChannelVibration);
	
	        NotificationChannel notificationChannelSoundVibration = new NotificationChannel(SOUND_VIBRATION_CHANNEL, SOUND_VIBRATION_CHANNEL, NotificationManager.IMPORTANCE_DEFAULT);
	        notificationChannelSoundVibration.enableLights(false);
	        notificationChannelSoundVibration.setShowBadge(false);
	        notificationChannelSoundVibration.enableVibration(true);
	        if( notificationManager != null)
	        	notificationManager.createNotificationChannel(notificationChannelSoundVibration);
		}
	        
		// Created before either token request starts, because both callbacks post to it. Handler()
		// binds to the calling thread's Looper, so initPush must be called on a thread that has
		// one.
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg) 
			{
				try 
				{
					super.handleMessage(msg);
					updateAppId();
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}	
			}
		};
		
		
		// Huawei Mobile Services is tried first. Firebase is used only when it is unavailable and
		// Google Play services reports SUCCESS; with neither, no token is requested.
		int hmsStatus = HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(context);
		if (hmsStatus == ConnectionResult.SUCCESS) 
		{
			// The HMS getToken call blocks, so it runs on its own thread rather than the caller's.
			new Thread() 
			  {
				  @Override
				  public void run() 
				  {
					  try 
					  {
					      String appId = AGConnectServicesConfig.fromContext(context).getString("client/app_id");
					      String token = HmsInstanceId.getInstance(context).getToken(appId, "HCM");
					      Log.i(getTag(), "HCM token received");

					      // Type and token are stored even when the token is empty. A token saved
					      // while logged out is sent later by any updateAppId call, such as one
					      // from triggerUpdate.
					      AppConfig.getInstance(context).setPushType("HCM");
					      AppConfig.getInstance(context).setPushId(token);

					      if (!TextUtils.isEmpty(token)) 
					      {
					    	  if (AppConfig.getInstance(context).isLogin())
					    	  {
					    		  // Posting to the handler moves updateAppId off this worker
					    		  // thread onto the handler's thread.
					    		  handler.sendEmptyMessage(0);
					    	  }
					      }
					  } 
					  catch (ApiException e) 
					  {
					      // On failure nothing is stored, so the previously saved push type and id
					      // stay in place.
					      Log.e(getTag(), "get token failed, " + e);
					  }
				  }
			}.start();
		}
		else 
		{
			if (isGmsAvailable(context))	
			{
	      // The callback runs asynchronously. A failed task returns before anything is stored.
	      FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                  @Override
                  public void onComplete(@NonNull Task<String> task) {
                      if (!task.isSuccessful()) {
                          Log.w("FCM", "getInstanceId failed", task.getException());
                          return;
                      }

                      // FCM registration token
                      String token = task.getResult();
                      Log.d("FCM token","FCM token received");
                      // Same steps as the Huawei path, but the push type is recorded as "FCM".
                      AppConfig.getInstance(context).setPushType("FCM");
                      AppConfig.getInstance(context).setPushId(token);

                      if (!TextUtils.isEmpty(token)) 
                      {
                          if (AppConfig.getInstance(context).isLogin())
                          {
                              handler.sendEmptyMessage(0);
                          }
                      }
                  }
              });
		  	}
		}
	}
	
	public static boolean isGmsAvailable(Context context) 
	{
		return GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
	}
	
	/**
	 * Does nothing unless alarm alerts are enabled. The id goes to notify, so posting again with
	 * the same id replaces the earlier notification.
	 */
	public static void showNotification(Context context, int id, PendingIntent intent, String title, String msg)
	{
		if (AppConfig.getInstance(context).getAlarmAlert()) {
		
			Notification.Builder builder = new Notification.Builder(context);
			builder.setSmallIcon(R.drawable.ic_notification).setWhen(System.currentTimeMillis()).setAutoCancel(true);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) 
			{
				// With sound and vibration both on, the id grows to
				// "Notification_Sound_Vibration". With only vibration on it becomes
				// "Notification_Vibration", and with neither it stays "Notification".
				String channel = NOTIFICATION_CHANNEL;
				
				if (AppConfig.getInstance(context).isAlertSound())
				{
					channel += "_Sound";
				}
				
				if (AppConfig.getInstance(context).isAlertVibration())
				{
					channel += "_Vibration";
				}
				
				builder.setChannelId(channel);
			}
			builder.setContentIntent(intent);
			builder.setContentTitle(title);
			builder.setContentText(msg);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) 
			{
				// The tap action is reused as the full-screen intent; false means it is not
				// flagged as high priority.
				builder.setFullScreenIntent(intent, false);
			}
			
			Notification notification = builder.getNotification();
		    
			// The ongoing flag marks the notification as ongoing. setAutoCancel above still
			// removes it when it is tapped.
			notification.flags |= Notification.FLAG_ONGOING_EVENT;
			
			// Before O there are no channels, so sound and vibration are requested through the
			// defaults flags instead.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) 
			{
				if (AppConfig.getInstance(context).isAlertVibration())
					notification.defaults |= Notification.DEFAULT_VIBRATE;
				if (AppConfig.getInstance(context).isAlertSound())
					notification.defaults |= Notification.DEFAULT_SOUND;
				
			}
			
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			
			if( notificationManager != null)
				notificationManager.notify(id, notification);
		}
	}
}
