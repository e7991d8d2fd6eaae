/*
 * Hosts the game's Unity player and connects it to the Lgame account, payment and real-name SDK
 * and to the OkAds ad SDK. Unity reaches this activity through SdkHelper, which onCreate
 * registers, and results go back through UnityMsgSender. init must be called after onCreate: it
 * starts Lgame, logs in once init succeeds, and sets up ads. The fields userCode, useName, lv,
 * useCion and saveTime hold the latest login and role values, which every role report reads and
 * payments read in part. Lifecycle, key and motion events are forwarded to Lgame, UnityMsgSender
 * or the Unity player.
 */
package com.zaldatra.sgkzTAND;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.EldaLio.ads.OkAds;
import com.EldaLio.ads.callback.IOnAdListener;
import com.EldaLio.common.ExitListener;
import com.EldaLio.common.ExtraDataInfo;
import com.EldaLio.common.IRealNameCallbackAdapter;
import com.EldaLio.common.InitListener;
import com.EldaLio.common.Lgame;
import com.EldaLio.common.LoginListener;
import com.EldaLio.common.LoginMessageInfo;
import com.EldaLio.common.PaymentInfo;
import com.EldaLio.common.UserApiListenerInfo;

public class MainActivity extends UnityPlayerActivity {

	/**
	 * Holds the latest created instance; set in onCreate.
	 */
	private static MainActivity _intance;

	/**
	 * Empty until a login succeeds; used as both the role id and the user code in role reports and
	 * payments.
	 */
	String userCode="";

	//创建角色时的角色名称
	String useName = "";

	//current level
	//当前等级
	String lv = "1";
	//当前剩余金币数量
	String useCion="1000";

	//累计在线时长
	String saveTime="1";

	boolean isHideShareAndPublic = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {


		// Requested before super.onCreate, as window features must be set before any content is
		// added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		Lgame.setWelcome(false);
		Lgame.onCreate(this);
		//是否显示切换账号按钮（true为隐藏，false为显示）
		Lgame.closeChangeAccount(true);
		// Login is shown again only when the SDK passes "logout". Like the login in init, this
		// one notifies Unity.
		Lgame.setUserListener(new UserApiListenerInfo() {
			@Override
			public void onLogout(Object message) {
				super.onLogout(message);
				String s = (String) message;
				if ("logout".equals(s)) {
					// 注销后重新登录
					Lgame.login(MainActivity.this, new LoginListener() {

						@Override
						public void fail(String message) {
							Toast.makeText(MainActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void loginSuccess(Object loginMessage) {
							// A null login result sends nothing to Unity.
							if (null != loginMessage) {
								LoginMessageInfo loginMessageInfo = (LoginMessageInfo) loginMessage;
								//用户名
								String userName = loginMessageInfo.getUserName();
								//用户Id
								userCode = loginMessageInfo.getUserCode();
								//TOKEN
								String loginToken = loginMessageInfo.getLoginToken();

								Log.i("ll", "登录结果" + userName + "|uid:" + userCode);
								UnityMsgSender.OnLogin(userName,userCode,loginToken);
							}

						}
					});
				}

			}
		});

		// SdkHelper.Init stores this activity so its static calls, including SdkInit, can reach
		// it.
		_intance = this;
		SdkHelper.Init(this);
	}

	//初始化
	//Sdk init
	public void init() {
		// Login starts only inside initSuccess, so a failed init never reaches it and only shows
		// the message as a toast.
		Lgame.init(MainActivity.this, Constants.APP_ID, Constants.APP_SECRET, new InitListener() {
			//初始化成功回调
			// success back
			@Override
			public void initSuccess(String message) {
				Log.i("ll", "初始化成功============================");
				// Unity hears of init before the login dialog starts.
				UnityMsgSender.OnInit("1");
				//登录回调

                                Lgame.login(MainActivity.this, new LoginListener() {

					@Override
					public void fail(String message) {
						
						Toast.makeText(MainActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
						
					}

					@Override
					public void loginSuccess(Object loginMessage) {
						if (null != loginMessage) {
							LoginMessageInfo loginMessageInfo = (LoginMessageInfo) loginMessage;
							//用户名
							String userName = loginMessageInfo.getUserName();
							//用户Id
							userCode = loginMessageInfo.getUserCode();
							//TOKEN
							String loginToken = loginMessageInfo.getLoginToken();
							
							Log.i("ll", "登录结果" + userName + "|uid:" + userCode);
							UnityMsgSender.OnLogin(userName,userCode,loginToken);
						}

                                        }
                                });
			}
			
			@Override
			public void fail(String message) {
				Toast.makeText(MainActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		});
		// Ad setup runs as soon as Lgame.init returns, without waiting for either init callback.
		OkAds.getInstance().initAd(MainActivity.this,mOnAdListener);
	}

	//切换帐号调用的方法
	//logout button
	public void switchAccount(View v) {
        // Only logs out; the new login is started by the onLogout listener set in onCreate when
        // the SDK reports "logout".
        Lgame.logout(this);
	}
	
	//构建上报的角色信息
	private ExtraDataInfo getExtraDataInfo(String event){
		// Builds a report from the current field values and the event name. Server id and name are
		// fixed at "1", VIP and power at "0" and currency at "10", and the role time is the
		// current epoch milliseconds as text.
		ExtraDataInfo info = new ExtraDataInfo();
		//事件类型
		info.setScene_Id(event);
		// Receives saveTime, the online time last passed to GameAutoSave.
		info.setProcessId(saveTime);
		//user id 游戏内角色id  字符类型：请勿设置为null或者""
		info.setRoleId(userCode);
		info.setRoleTime(System.currentTimeMillis()+"");
		info.setRoleName(useName);//当前角色名称
		info.setServerId("1");//当前所在区服id  字符串：例如 “1”
		info.setServerName("1");//当前所在区服名称
		info.setLevel(lv);//当前等级
		info.setBalance(useCion);//当前剩余金币数量
		info.setVip("0");//Vip
		info.setCurrency("10");
		info.setPower("0");//当前战力值
		info.setUserCode(userCode);
		return info;
	}
	
	//角色创建时调用
   	//send to SDK
    public void createRole(String  roleName) {
		// The name is stored first so that this report, and later ones, carry it.
		useName = roleName;
		Lgame.setExtraData(MainActivity.this,getExtraDataInfo("createRole"));
	}
	
	//角色登录时调用
	//send to SDK
	public void enterGame(String  roleName) {
		useName = roleName;
		Lgame.setExtraData(MainActivity.this,getExtraDataInfo("enterServer"));
	}
	
	//角色升级时调用
	//send to SDK
	public void levelUp(String  roleName,String  roleLevel) {
		useName = roleName;
		// Stored so later role reports carry the new level too.
		lv = roleLevel;
		Lgame.setExtraData(MainActivity.this,getExtraDataInfo("levelUp"));
	}
	
	//自动存档时上报新手进度
	public void GameAutoSave(String  roleName,String  roleLevel,String  roleCoin,String  roleTime) {

		useName = roleName;//角色名称
		//货币数额
		useCion = roleCoin;
		saveTime = roleTime;

		Lgame.setExtraData(MainActivity.this,getExtraDataInfo("noviceProcess"));
	}

	public void fetchRealNameStatus() {//获取实名状态
		// Maps the outcome to RealNameCallBack arguments: not verified or an error sends ("2",
		// "18"), state 0 sends ("0", "0") and state 1 sends ("1", "1"); any other state sends
		// nothing.
		Lgame.fetchRealNameStatus(MainActivity.this, new IRealNameCallbackAdapter() {
			@Override
			public void notRealName(String userId) {//未实名
				super.notRealName(userId);
				Log.i("获取实名状态", "notRealName: 未实名");
				UnityMsgSender.RealNameCallBack("2","18");
			}

			@Override
			public void realName(String userId, int state) {
				super.realName(userId, state);
				//已实名，成年
				if (state == 0) {
					Log.i("获取实名状态", "realName: 已实名，已成年");
					UnityMsgSender.RealNameCallBack("0",String.valueOf(state));
				}
				//已实名，未成年
				else if (state == 1) {
					Log.i("获取实名状态", "realName: 已实名，未成年");
					UnityMsgSender.RealNameCallBack("1",String.valueOf(state));
				}
			}

			@Override
			public void fetchRealNameStatusError(String errorMsg) {
				super.fetchRealNameStatusError(errorMsg);
				Log.i("获取实名状态", "fetchRealNameStatusError: 获取实名状态出错");
				UnityMsgSender.RealNameCallBack("2","18");
			}
			
		});
	}
	   //调用实名界面
	public void showRealNamePage(View view) {
		// Only logs the outcome; nothing is sent to Unity.
		Lgame.showRealNamePage(MainActivity.this, "", new IRealNameCallbackAdapter() {

			@Override
			public void notRealName(String userId) {//未实名
				super.notRealName(userId);
				Log.i("跳转实名界面", "notRealName: 未实名");
			}

			@Override
			public void realName(String userId, int state) {
				super.realName(userId, state);
				//已实名，成年
				if (state == 0) {
					Log.i("跳转实名界面", "realName: 已实名，已成年");
				}
				//已实名，未成年
				else if (state == 1) {
					Log.i("跳转实名界面", "realName: 已实名，未成年");
				}
			}

			@Override
			public void fetchRealNameStatusError(String errorMsg) {
				super.fetchRealNameStatusError(errorMsg);
				Log.i("跳转实名界面", "fetchRealNameStatusError: 获取实名状态出错");
			}

		});
	}
	
	//构建支付信息
	private  PaymentInfo getPaymentInfo(String productNo) {
		PaymentInfo paymentInfo = new PaymentInfo();
		//订单号，时间戳实现。
		paymentInfo.setBillNo(System.currentTimeMillis()+"");
		paymentInfo.setProductId(productNo);//商品ID
		//透传扩展信息
		paymentInfo.setExtraInfo("扩展信息");
		//角色信息和设备信息
		paymentInfo.setServerName("区服名");
		paymentInfo.setServerId("456");//服务器ID
		paymentInfo.setRoleName("角色名");//角色名
		paymentInfo.setRoleId("123");//角色ID
		paymentInfo.setLevel("1");//角色等级
		paymentInfo.setBalance("0");//现有金币(游戏内)
		paymentInfo.setCurrency("0");//现有货币(游戏内)
		paymentInfo.setVip("0");//VIP等级(游戏内)
		paymentInfo.setPartyName("无");//工会(游戏内)
		paymentInfo.setUserCode(userCode);
		return paymentInfo;
	}

	//调起支付窗口
	public void payWithOneFen(View view) {
		// Both payment buttons differ only in the product id they pass.
		Lgame.payment(MainActivity.this, getPaymentInfo("test1001"));
	}

	public void payWithOneYuan(View view) {//调用支付函数
		Lgame.payment(MainActivity.this, getPaymentInfo("10001"));
	}

	//激励视频广告
	public void inspireAd(){
		// playAd is run on the UI thread, since SdkHelper.ShowAds may be called from a non-UI
		// thread.
		MainActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				OkAds.getInstance().playAd(MainActivity.this,"YOUR_INSPIRE_AD_ID",IOnAdListener.Ad_Type.Ad_Type_Inspire);
			}
		});
	}

	//插屏视频广告
	public void insertAd(){
		MainActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				OkAds.getInstance().playAd(MainActivity.this,"YOUR_INSERT_AD_ID",IOnAdListener.Ad_Type.Ad_Type_Insert);
			}
		});
	}



	//banner广告
	public void bannerAd(){
		MainActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				OkAds.getInstance().playAd(MainActivity.this,"YOUR_BANNER_AD_ID",IOnAdListener.Ad_Type.Ad_Type_Banner);
			}
		});
	}


	//callback
	private IOnAdListener mOnAdListener = new IOnAdListener() {
		String TAG = "广告状态";
		@Override
		public void onAdShow(Ad_Type type) {//広告が再生開始
			Log.e(TAG,"onAdShow: "+"Ad_Type = "+type);
			UnityMsgSender.OnAdsBack(type.toString(),"0");
		}

		@Override
		public void onAdClick(Ad_Type type) {//広告がクリック
			Log.e(TAG,"onAdClick: "+"Ad_Type = "+type);
			UnityMsgSender.OnAdsBack(type.toString(),"1");
		}

		@Override
		public void onAdClose(Ad_Type type) {//広告が閉じる
			Log.e(TAG,"onAdClose: "+"Ad_Type = "+type);
			UnityMsgSender.OnAdsBack(type.toString(),"2");
		}

		@Override
		public void onAdError(Ad_Type type, String s) {/*出現障害*/
			Log.e(TAG,"onAdError: "+"Ad_Type = "+type+"  "+", msg = "+s);
			UnityMsgSender.OnAdsBack(type.toString(),"3");
		}

		@Override
		public void onStimulateSuccess(Ad_Type type) {	/*視聴完了*/
			Log.e(TAG,"onStimulateSuccess: "+"Ad_Type = "+type);
			UnityMsgSender.OnAdsBack(type.toString(),"4");
		}
	};

    //退出游戏
	//play exit
	public void exitGame(View view){
		// fail does nothing; only an "exit" result finishes the activity and ends the process.
		Lgame.exit(MainActivity.this, new ExitListener() {
			
			@Override
			public void fail(String message) {
				
			}
			
			@Override
			public void ExitSuccess(String message) {
				if ("exit".equals(message)) {
					 MainActivity.this.finish();
			         android.os.Process.killProcess(android.os.Process.myPid());
			         System.exit(0);
				}
				
			}
		});
	}



	@Override
    public void onRequestPermissionsResult(int requestCode,
    		String[] permissions, int[] grantResults) {
    	// Lgame handles the result before the activity's own handling.
    	Lgame.onRequestPermissionsResult(this,requestCode, permissions, grantResults);
    	super.onRequestPermissionsResult(requestCode, permissions, grantResults); 
    }
    @Override
    protected void onNewIntent(Intent intent) {
    	// setIntent makes later getIntent calls return this intent instead of the launch one.
    	setIntent(intent);
    	super.onNewIntent(intent);
    	Lgame.onNewIntent(intent);
    }
    // ********************** 生命周期函数
    @Override
    protected void onDestroy() {
    	// Each lifecycle call runs super first, then Lgame, then, for pause, resume, start and
    	// stop, UnityMsgSender.
    	super.onDestroy();
    	Lgame.onDestroy(this);
    }
    @Override
    protected void onPause() {
    	super.onPause();
    	Lgame.onPause(this);

		UnityMsgSender.GamePause();
    }
    @Override
    protected void onResume() {
    	super.onResume();
    	Lgame.onResume(this);

		UnityMsgSender.GameResume();
    }
    @Override
    protected void onStart() {
    	super.onStart();
    	Lgame.onStart(this);

		UnityMsgSender.GameStart();
    }
    @Override
    protected void onStop() {
    	super.onStop();
    	Lgame.onStop(this);

		UnityMsgSender.GameStop();
    }
    @Override
    public void onLowMemory() {
    	super.onLowMemory();
    }
	@Override
	public void onTrimMemory(int i) {
		super.onTrimMemory(i);
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);

	}
    @Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Lgame.onWindowFocusChanged(hasFocus);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}
	//Back Monitor
    // 系统返回键监听
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key tells Unity the game stopped and opens the Lgame exit flow; fail sends
        // GameResume to undo that, and returning true keeps the key from reaching the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

			UnityMsgSender.GameStop();

            Lgame.exit(MainActivity.this, new ExitListener() {
                @Override
                public void fail(String message) {

					UnityMsgSender.GameResume();

                }

                @Override
                public void ExitSuccess(String message) {
                    if ("exit".equals(message)) {
                        MainActivity.this.finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }

                }
            });

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// Key-up, generic motion and touch events go straight to the Unity player, and its result
		// decides whether the event counts as handled.
		return mUnityPlayer.injectEvent(event);
	}
	/*API12*/        
	@Override
	public boolean onGenericMotionEvent(MotionEvent event)
	{
		return mUnityPlayer.injectEvent(event);
	}
    /*API12 end*/
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mUnityPlayer.injectEvent(event);
	}
	@Override
   	protected String updateUnityCommandLineArguments(String cmdLine)
   	{
   		return cmdLine;
   	}
}
