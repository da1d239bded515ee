/*
 * Configures the style of push-delivered notifications, posts and cancels local ones through
 * NotificationManager, and checks whether a home-screen app is in front. removeNotify and
 * clearNotify take their Context from UIApplication.context and do nothing while it is null; the
 * other methods use the Context passed in.
 */
package com.talsanor.dianyixia.util;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.RingtoneManager;

import com.talsanor.dianyixia.R;
import com.talsanor.dianyixia.UIApplication;
import com.talsanor.dianyixia.ui.WebViewActivity;
import com.tencent.android.tpush.XGBasicPushNotificationBuilder;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.List;

public class NotificationUtil {
	/**
	 * Taps open WebViewActivity; the alarm ringtone, auto-cancel and ongoing flags apply to
	 * notifications built with this style.
	 */
	public static void setNotificationBulider(Context context){
		XGBasicPushNotificationBuilder build = new XGBasicPushNotificationBuilder();
		 Intent notificationIntent = new Intent(context, WebViewActivity.class);
		 PendingIntent contentItent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		build.setIcon(R.drawable.ic_launcher)
		        .setSound(RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM))
		        .setDefaults(Notification.DEFAULT_SOUND)
		        .setFlags(Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT)
		        .setContentIntent(contentItent);
		// Registers the builder with the push manager under id 2.
		XGPushManager.setPushNotificationBuilder(context, 2, build); 
	}
	/**
	 * Cancels notificationID, then posts under postID, so the two ids can differ; posting again
	 * with the same postID replaces that notification.
	 */
	public static void notify(Context c, String title,String ticker, int postID ,Intent intent,int notificationID) {
		if (c != null) {
			String ns = Context.NOTIFICATION_SERVICE;
			NotificationManager nfm = (NotificationManager) c.getSystemService(ns);
			nfm.cancel(notificationID);
			Notification nfc = new Notification(R.drawable.ic_launcher, title,
					System.currentTimeMillis());
			nfc.defaults = Notification.DEFAULT_SOUND;
			nfc.flags |= Notification.FLAG_AUTO_CANCEL;
			nfc.flags |= Notification.FLAG_ONGOING_EVENT;
			nfc.when = System.currentTimeMillis(); // 立即发生此通知
			nfc.iconLevel = 5;
			// Request code 0 with FLAG_UPDATE_CURRENT means intents that compare equal share one
			// PendingIntent, whose extras become those of the latest call.
			PendingIntent pendingIntent = PendingIntent.getActivity(c, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			
			nfc.setLatestEventInfo(c, title, ticker, pendingIntent);
			nfm.notify(postID, nfc); // 把Notification传递给NotificationManager
		}
	}
	
	public static void removeNotify(int notifyId){
		Context context = UIApplication.context;
		if(context != null){
			String ns = Context.NOTIFICATION_SERVICE;
			NotificationManager nfm = (NotificationManager)context.getSystemService(ns);
			nfm.cancel(notifyId);
		}
	}
	
	public static void clearNotify(){
		Context context = UIApplication.context;
		if(context != null){
			String ns = Context.NOTIFICATION_SERVICE;
			NotificationManager nfm = (NotificationManager)context.getSystemService(ns);
			nfm.cancelAll();
		}
	}
	
	/**
	 * Collects the packages of activities that answer the home intent and prints each to standard
	 * output; a package with several such activities appears more than once.
	 */
	public static List<String> getHomes(Context context) {    
	    List<String> names = new ArrayList<String>();
	    PackageManager packageManager = context.getPackageManager();    
	    Intent intent = new Intent(Intent.ACTION_MAIN);
	    intent.addCategory(Intent.CATEGORY_HOME);    
	    List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent,PackageManager.MATCH_DEFAULT_ONLY);
	    for(ResolveInfo ri:resolveInfo){   
	        names.add(ri.activityInfo.packageName);     
	        System.out.println(ri.activityInfo.packageName);   
	    } 
	    return names; 

	}
	/**
	 * Returns true for a null list and false when the task query throws SecurityException.
	 * Otherwise it returns whether the most recent task's top activity belongs to a listed
	 * package.
	 */
	public static boolean isHome(Context context, List<String> homeNameList){ 
		 if(null != homeNameList){
			 try{
				 ActivityManager mActivityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);    
			     List<ActivityManager.RunningTaskInfo> rti = mActivityManager.getRunningTasks(1);
			     return homeNameList.contains(rti.get(0).topActivity.getPackageName());
			 }catch(SecurityException e){
				 e.printStackTrace();
				 return false;
			 }
		}
		 
		return true;
	 }
}
