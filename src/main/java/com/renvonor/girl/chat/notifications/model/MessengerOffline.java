/*
 * Handles an incoming push payload given as a string map. A payload with an "ads" key becomes an
 * AdsEnigma that is kept in Session and shown as a notification opening Dummy. Any other payload
 * is parsed as a WrapChat, and its messages are marked incoming and unseen. They are then merged
 * into the stored chat by updateChatStorageLocal, which also raises the unread counter and
 * notifies. For a sender with no stored chat, GetUserID fetches the contact first, and storing
 * happens in its callback.
 */
package com.renvonor.girl.chat.notifications.model;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.renvonor.girl.chat.R;
import com.renvonor.girl.chat.activies.Dummy;
import com.renvonor.girl.chat.activies.SplashActivity;
import com.renvonor.girl.chat.asyncTask.GetUserID;
import com.renvonor.girl.chat.helpers.ChatDatasource;
import com.renvonor.girl.chat.helpers.GglManager;
import com.renvonor.girl.chat.interfaces.RequestResult;
import com.renvonor.girl.chat.utils.Session;
import com.dorlalor.apisawscloud.data.cloud.bbdd.AmazonClientManager;
import com.dorlalor.apisawscloud.data.cloud.bbdd.Model.User;
import com.dorlalor.apisawscloud.data.cloud.messaging.manager.AbstractMessengerOffline;
import com.google.gson.Gson;

import java.util.Map;

public class MessengerOffline extends AbstractMessengerOffline {

	@Override
	public void messageReceived(final Map<String, String> json, final Context context) {

		Log.i("OKH", " " + json);
		// Session gets the context before the cloud client is initialised from it.
		Session.getInstance().setContext(context);

		AmazonClientManager.initClient(Session.getInstance().getContext());
		if (json.containsKey("ads")) { 
			Log.i("OKH", " ads " + json);
			final AdsEnigma ad = new Gson().fromJson(json.get("ads"),AdsEnigma.class);
			Session.getInstance().setAd(ad);
			buildNotification(context, context.getString(R.string.app_name),
					ad.getText(),Dummy.class);
			
		} else {

			
			// Map.toString yields {key=value, ...}. Gson's lenient reader accepts = as a
			// separator, so values that are JSON themselves, such as the message array, parse in
			// place.
			final WrapChat wrap = new Gson().fromJson(json.toString(),
					WrapChat.class);

			for (int i = 0; i < wrap.getConversation().size(); i++) {
				wrap.getConversation().get(i).setMe(false);
				wrap.getConversation().get(i).setSee(false);
			}

			// In the text form read above, an unquoted value ends at a space. Titles therefore
			// come with "-----" in its place, and each one is turned back into a space here.
			wrap.setTitle(wrap.getTitle().replace("-----", " "));
			// Null when the sender has no stored chat or its row's JSON can't be read.
			WrapChat oldwrap = new ChatDatasource(context).getChatById(wrap
					.getWhitUserId());
			// On the first message from a sender, the contact is fetched before anything is
			// stored. If that fetch fails, the messages are stored without the contact.
			if (oldwrap == null) {
				new GetUserID(new RequestResult() {

					@Override
					public void onSucces(Object obj) {
						store();
						new ChatDatasource(context).saveContact((User) obj);
					}

					@Override
					public void onError() {
						store();
					}

					// Another push from this sender may have stored the chat meanwhile: these
					// messages are added to it.
					void store() {
						WrapChat stored = new ChatDatasource(context).getChatById(wrap.getWhitUserId());
						// The new messages go after those stored in the meantime; otherwise the
						// pushed chat is saved as it is.
						if (stored != null) stored.getConversation().addAll(wrap.getConversation());
						updateChatStorageLocal(context, stored != null ? stored : wrap, wrap);
					}
				}).execute(new String[] { wrap.getWhitUserId() });
			} else {

				// Appends the incoming messages after the stored ones, keeping their order.
				oldwrap.getConversation().addAll(wrap.getConversation());
				updateChatStorageLocal(context, oldwrap, wrap);
			}

			// Tracked on every chat push, independently of the contact fetch above.
			GglManager.getInstance().trackEvent("chat1", "message",
					"reiceved " + Session.getInstance().getUserPreference().getSeudo(), 1L);

		}
	}

	/**
	 * Vibrates for one second and posts a notification whose tap opens toActivity above its parent
	 * stack. Notification id 0 is reused, so each post replaces the previous one.
	 */
	private void buildNotification(Context context, String title,
			String msg, Class toActivity) {

		Vibrator v = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(1000);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				context);

		mBuilder.setSmallIcon(R.drawable.icon_app_chat);
	
		mBuilder.setContentTitle(title);
		mBuilder.setContentText(msg);

		Intent resultIntent = new Intent(context, toActivity);

		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		stackBuilder.addParentStack(toActivity);
		stackBuilder.addNextIntent(resultIntent);
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,
				PendingIntent.FLAG_UPDATE_CURRENT);

		mBuilder.setContentIntent(resultPendingIntent);

		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		mNotificationManager.notify(0, mBuilder.build());

	}

	/**
	 * Clears every notification this app posted, including the shared id 0.
	 */
	public static void hideAllNotifications(Context context) {
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		mNotificationManager.cancelAll();
	}

	/**
	 * Saves the merged chat first, so the row exists when the unread counter is read and raised by
	 * 1 (for example, 2 becomes 3). When Session reports not logged in, it notifies with newWrap's
	 * title and its first message; otherwise it only vibrates.
	 */
	public void updateChatStorageLocal(Context context, WrapChat oldwrap,
			WrapChat newWrap) {

		new ChatDatasource(context).saveWrapChat(oldwrap);

		new ChatDatasource(context).update_NotViewed(oldwrap.getWhitUserId(),
				new ChatDatasource(context).getNum_NotViewed(oldwrap.getWhitUserId()) + 1);

		boolean visible = Session.getInstance().isLogged();

		if (!visible) {
			buildNotification(context,
					context.getString(R.string.app_name),
					newWrap.getTitle()
							+ ":"
							+ newWrap.getConversation()
									.get(0).getMessage(),SplashActivity.class);

		} else {

			Vibrator v = (Vibrator) context
					.getSystemService(Context.VIBRATOR_SERVICE);
			// Vibrate for 500 milliseconds
			v.vibrate(500);
		}
	}
}
