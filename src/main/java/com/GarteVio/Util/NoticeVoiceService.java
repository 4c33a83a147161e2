/*
 * Plays one voice clip on a static MediaPlayer that each create and each start stops, releases and
 * replaces, so a new request cuts off whatever was playing. The intent's VoiceType picks the
 * source. "LocalFile" prepares the path synchronously and starts at once. "URL" prepares the
 * address asynchronously and starts in onPrepared, which also sends the Start broadcast. Every End
 * broadcast carries the IdentityID and URL, so listeners can tell which clip finished. For "URL"
 * clips the same address is also downloaded in the background, to a path built from the stored
 * DeviceID and the IdentityID.
 */
package com.GarteVio.Util;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import java.io.File;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * Started-only service that plays one voice clip, announces the end through the
 * NoticeVoiceService_End broadcast and then stops itself.
 */
public class NoticeVoiceService extends Service {
	private SharedPreferences globalVariablesp;
	private AsyncTaskDownLoadVoice AsyncTaskDownLoadVoice;
	private String IdentityID = "";
	private String URL = "";
	/**
	 * Static so a later instance can reach and shut down a player left by an earlier one. On the
	 * very first create the field is null, so the stop and release in onCreate throw and are
	 * skipped.
	 */
	static MediaPlayer mediaPlayer;

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			mediaPlayer.stop();
		} catch (Exception e) {	}
		try {
			mediaPlayer.release();	
		} catch (Exception e) {	}
		mediaPlayer= new MediaPlayer();
		globalVariablesp = getSharedPreferences("globalvariable",
				Context.MODE_PRIVATE);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		
		try {
			// A sticky restart brings no intent; the catch below then sends End.
			Log.i("URL", intent.getStringExtra("URL") + "");
			URL = intent.getStringExtra("URL");
			IdentityID = intent.getStringExtra("IdentityID");
			try {
				// A missing VoiceType makes getStringExtra return null and this equals call throw.
				// That lands in the catch below, which falls back to treating the URL as a network
				// address.
				if ((intent.getStringExtra("VoiceType").equals("LocalFile"))) {
					//播放本地文件
					try {
						mediaPlayer.stop();
					} catch (Exception e) {
						Log.i("mediaPlayer", "Exception2");
					}
					try {
						mediaPlayer.release();
					} catch (Exception e) {
						Log.i("mediaPlayer", "Exception3");
					}
					mediaPlayer =new MediaPlayer();	

					// A failed source or prepare sends End right away so listeners stop waiting,
					// once, and the service stops.
					try {
						mediaPlayer.setDataSource(URL);
					} catch (Exception e) {
						Log.i("mediaPlayer", "Exception4");
						Intent EndIntent = new Intent();
						EndIntent.putExtra("VoiceIdentityID", IdentityID);
						EndIntent.putExtra("VoiceURL", URL);
						EndIntent.setAction("com.PelteRa.GarteVio_Baidu.NoticeVoiceService_End");
						sendBroadcast(EndIntent);
						stopSelf();
						return;
					}
					
					try {
						// Synchronous prepare, so the file is ready by the time start is called
						// after the listeners are set.
						mediaPlayer.prepare();
					} catch (Exception e) {
						Log.i("mediaPlayer", "Exception5");
						Intent EndIntent = new Intent();
						EndIntent.putExtra("VoiceIdentityID", IdentityID);
						EndIntent.putExtra("VoiceURL", URL);
						EndIntent.setAction("com.PelteRa.GarteVio_Baidu.NoticeVoiceService_End");
						sendBroadcast(EndIntent);
						stopSelf();
						return;
					}
				}else if(intent.getStringExtra("VoiceType").equals("URL")){
					//播放网络文件
					try {
						mediaPlayer.stop();
					} catch (Exception e) {
						Log.i("mediaPlayer", "Exception6");
					}
					try {
						mediaPlayer.release();
					} catch (Exception e) {
						Log.i("mediaPlayer", "Exception7");
					}
					mediaPlayer =new MediaPlayer();	

					try {
						// Prepared off the main thread, so a slow server cannot block it;
						// onPrepared starts the clip.
						mediaPlayer.setDataSource(getApplicationContext(), Uri.parse(URL));
						mediaPlayer.prepareAsync();
					} catch (Exception e) {
						Log.i("mediaPlayer", "Exception8");
						Intent EndIntent = new Intent();
						EndIntent.putExtra("VoiceIdentityID", IdentityID);
						EndIntent.putExtra("VoiceURL", URL);
						EndIntent.setAction("com.PelteRa.GarteVio_Baidu.NoticeVoiceService_End");
						sendBroadcast(EndIntent);
					}
					
					// doInBackground returns at once, so the download is actually started from
					// onPostExecute on the main thread.
					AsyncTaskDownLoadVoice = new AsyncTaskDownLoadVoice();
					AsyncTaskDownLoadVoice.execute();
				}
			} catch (Exception ex) {
				// fall back to a fresh player created from the URL
				try {
					mediaPlayer.stop();
				} catch (Exception e) {
					Log.i("mediaPlayer", "Exception9");
				}
				try {
					mediaPlayer.release();
				} catch (Exception e) {
					Log.i("mediaPlayer", "Exception10");
				}
				
				mediaPlayer =new MediaPlayer();	

				try {
					mediaPlayer.setDataSource(getApplicationContext(), Uri.parse(URL));
					mediaPlayer.prepareAsync();
				} catch (Exception e) {
					Log.i("mediaPlayer", "Exception11");
				}
			}

			// Player callbacks are posted to the looper of the main thread, where this player was
			// created. Registering them after prepareAsync therefore still catches onPrepared,
			// which cannot run before onStart returns.
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					Log.i("mediaPlayer", "onCompletion  NoticeVoiceService播放结束");
					// End is sent first; then the player is released and the service stops itself,
					// which leads to onDestroy.
					Intent EndIntent = new Intent();
					EndIntent.putExtra("VoiceIdentityID", IdentityID);
					EndIntent.putExtra("VoiceURL", URL);
					EndIntent.setAction("com.PelteRa.GarteVio_Baidu.NoticeVoiceService_End");
					sendBroadcast(EndIntent);
					
					try {
						mediaPlayer.release();	
					} catch (Exception e) {
						Log.i("mediaPlayer", "Exception12");
					}
					stopSelf();
				}
			});
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					Log.i("mediaPlayer", "OnPrepared准备好播放");
					mp.start();
					Intent StartIntent = new Intent();
					StartIntent.setAction("com.PelteRa.GarteVio_Baidu.NoticeVoiceService_Start");
					sendBroadcast(StartIntent);
				}
			});
			
			// A local file was prepared above; any other clip starts in onPrepared.
			if ("LocalFile".equals(intent.getStringExtra("VoiceType"))) {
				mediaPlayer.start();
			}
			
		} catch (Exception e) {
			Log.i("mediaPlayer", "Exception1");
			Intent EndIntent = new Intent();
			EndIntent.putExtra("VoiceIdentityID", IdentityID);
			EndIntent.putExtra("VoiceURL", URL);
			EndIntent.setAction("com.PelteRa.GarteVio_Baidu.NoticeVoiceService_End");
			sendBroadcast(EndIntent);
			stopSelf();
		}

	}

	@Override
	public void onDestroy() {
		// Stop and release are wrapped separately, so a player already released in onCompletion,
		// or never prepared, cannot keep the other call from running or abort onDestroy.
		if (mediaPlayer != null) {
			try {
				mediaPlayer.stop();
			} catch (Exception e) {	}
			try {
				mediaPlayer.release();
			} catch (Exception e) {	}
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	class AsyncTaskDownLoadVoice extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... arg0) {
			return "";
		}

		@Override
		protected void onPostExecute(String Result) {
			// DeviceID falls back to -1 when never stored, so the first argument becomes "-1";
			// with a stored DeviceID of 7 it is "7". The resulting path is both the download
			// target and the name logged.
			final String voiceName=new ToolClass().getVoiceFilePath(globalVariablesp.getInt("DeviceID", -1)+"", IdentityID);
			Log.i("FinalHttp", "开始下载,"+voiceName);
			FinalHttp fh = new FinalHttp();
			try {
				fh.download(URL, 
						voiceName,
						  new AjaxCallBack<File>() {

						    @Override
						    public void onStart() {
						    	Log.i("FinalHttp", "开始下载,"+voiceName);
						       super.onStart();
						    }
						    
						    @Override
						    public void onLoading(long count, long current) {
	
						       super.onLoading(count, current);
						    }

						    @Override
						    public void onSuccess(File t) {
						    	Log.i("FinalHttp", "成功下载,"+voiceName);
						       super.onSuccess(t);
						    }

						    @Override
						    public void onFailure(Throwable t, int errorNo,
						          String strMsg) {
						    	// A failed download is only logged; nothing here touches the
						    	// player or sends a broadcast.
						    	Log.i("FinalHttp", "下载失败,"+voiceName);
						       super.onFailure(t, errorNo, strMsg);
						    }
						      
						   });
			} catch (Exception e) {}
		}
	}

}
