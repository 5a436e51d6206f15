/*
 * Bridges the QuickSDK channel SDK and the Unity game. Unity requests arrive as comma-separated
 * strings in AfSdk_Event, and SDK results go back to the Unity object SDKManager as JavaEvent
 * messages. onCreate registers every notifier in InitListen, which ends by calling Init. The flags
 * _isInit and _isLoginUI let a login request that arrives before initialization finishes be
 * replayed from the init success callback. Login and account switch share OnLogin, which pushes
 * UserID and Sign to Unity and then starts real-name verification.
 */
package com.tencent.tmgp.ng;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.quicksdk.BaseCallBack;
import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;
import com.tencent.tmgp.ng.Utils.MainBaseActivity;
import com.unity3d.player.UnityPlayer;

public class MainActivity extends MainBaseActivity {

	/**
	 * Assigned in onCreate before InitListen, so it is null until then; Init and every SDK call
	 * below pass this reference rather than this.
	 */
	public static MainActivity SdkActivity;
	/**
	 * Rebuilt by OnLogin on each login or account switch; the logout notifier does not clear it.
	 */
	private String UserID;			// 登录后Unity需要反馈的User值，渠道id-用户id

	private boolean _isInit = false;		// 标志SDK是否初始化完毕
	private boolean _isLogin = false;		// 标志是否已登录
	/**
	 * Consumed and reset by the init success callback, which then opens the login panel once.
	 */
	private boolean _isLoginUI = false;		// 标志SDK初始化完毕时，是否需要打开登录面板（等待快速登录)


	@Override
	protected void onCreate(Bundle savedInstanceState){

		super.onCreate(savedInstanceState);

		// Must precede InitListen, because InitListen ends by calling Init, which passes
		// SdkActivity to sdk.init.
		SdkActivity = this;

		InitListen();

		Sdk.getInstance().onCreate( this );


	}

	/**
	 * 登录SDK
	 */
	private void Login(){
		// Reached only once _isInit is true, either from the Login event or replayed from the init
		// success callback.
		User.getInstance().login( SdkActivity);
	}

	/**
	 * 当用户登录或者切换账号之后，返回数据触发此函数
	 * @param userInfo
	 */
	private void OnLogin( UserInfo userInfo ){

		// 老渠道用ID：通道值，QuickSDK的用户ID
		// UserID (String 类型)
		String sChannel = Extend.getInstance().getExtrasConfig("channel");
		int iChannelID = Extend.getInstance().getChannelType();
		// The null test comes first so equals is never called on null; the numeric fallback keeps
		// the prefix non-empty.
		if( sChannel == null || sChannel.equals(""))
			// 如果未配置channel值，直接使用QuickSDK的code,兼容老项目
			sChannel = ""+iChannelID;

		// 设置UserID，通道id+用户id
		UserID = sChannel+"-"+ userInfo.getUID();
		// Example: no channel extra, channel type 24 and UID abc give the message
		// "SetDic,UserID,24-abc".
		UnityPlayer.UnitySendMessage("SDKManager", "JavaEvent", "SetDic,UserID,"+UserID);


		// 设置Token，token+渠道号
		// Sign (字符串类型)
		String sSign = userInfo.getToken()+"|"+iChannelID;
		// Sign always uses the numeric channel type, even when UserID uses the channel extra;
		// token t1 with type 24 gives "t1|24".
		UnityPlayer.UnitySendMessage("SDKManager", "JavaEvent", "SetDic,Sign,"+sSign);

		// 标志为登录
		_isLogin = true;

		// 登录后判断一下是否实名认证。
		VerifyRealName();

	}

	/**
	 * SDK事件监听
	 * 设置SDK各种监听事件
	 */
	private void InitListen(){

		// All notifiers report to Unity as JavaEvent messages on SDKManager; orientation and Init
		// are set only after every notifier is registered.
		QuickSDK sdk = QuickSDK.getInstance();
		//初始化监听。
		sdk.setInitNotifier( new InitNotifier() {

			@Override
			public void onSuccess() {
				SdkLog("MainActivity.setInitNotifier._isLoginUI="+_isLoginUI );

				_isInit = true;

				// 初始化完成前已请求登录时，现在打开登录面板
				if( _isLoginUI )
					// SDK初始完毕后，再打开登录面板
					Login();

				// Cleared after the replay so a pending request opens the login panel only once.
				_isLoginUI = false;

			}

			@Override
			public void onFailed(String message, String trace) {
				// Each failure calls Init again; _isLoginUI stays set, so a pending login is still
				// replayed when an attempt succeeds.
				Log.d("", "Unity.Java.MainActivity.setInitNotifier.onFailed:message="+message+",trace="+trace );

				// 初始化失败，直接再次尝试初始
				Init();
			}

		});



		//注册登录监听器
		sdk.setLoginNotifier( new LoginNotifier() {

			@Override
			public void onSuccess(UserInfo userInfo) {

				// OnLogin runs first so the UserID and Sign messages are sent before LoginSuccess.
				OnLogin( userInfo );
				UnityPlayer.UnitySendMessage("SDKManager", "JavaEvent", "LoginSuccess");

			}

			@Override
			public void onFailed(String message, String trace) {

				// Failure only logs and cancel does nothing, so Unity receives no event for
				// either.
				Log.d("", "Unity.Java.MainActivity.setLoginNotifier.onFailed:message="+message+",trace="+trace );

            }

			@Override
			public void onCancel() {

			}
		});

		//注册注销监听器
		sdk.setLogoutNotifier( new LogoutNotifier() {
			@Override
			public void onSuccess() {
				_isLogin = false;

				UnityPlayer.UnitySendMessage("SDKManager", "JavaEvent", "LogoutCallBack");

			}

			@Override
			public void onFailed(String message, String trace) {
				Log.d("", "Unity.Java.MainActivity.setLogoutNotifier.onFailed:message="+message+",trace="+trace );

			}

		});

		//注册切换账号监听器
		sdk.setSwitchAccountNotifier( new SwitchAccountNotifier() {

			@Override
			public void onSuccess(UserInfo userInfo) {
				// Reusing OnLogin sends fresh UserID and Sign values and repeats real-name
				// verification before SwitchSuccess is sent.
				OnLogin( userInfo	);
				UnityPlayer.UnitySendMessage("SDKManager", "JavaEvent", "SwitchSuccess");


			}

			@Override
			public void onFailed(String message, String trace) {
				Log.d("", "Unity.Java.MainActivity.setSwitchAccountNotifier.onFailed:message="+message+",trace="+trace );
			}

			@Override
			public void onCancel() {
			}
		});

		//注册支付监听器。 支付回调仅代表用户操作了支付，支付结果请以服务器回调为准
		sdk.setPayNotifier(new PayNotifier() {

			@Override
			public void onSuccess(String sdkOrderID, String cpOrderID,
								  String extrasParams) {
				UnityPlayer.UnitySendMessage("SDKManager", "JavaEvent", "PaySuccess");
			}

			@Override
			public void onFailed(String cpOrderID, String message, String trace) {
				Log.d("", "Unity.Java.MainActivity.setPayNotifier:cpOrderID="+cpOrderID + ",trace="+trace + ",message="+message );

				UnityPlayer.UnitySendMessage("SDKManager", "JavaEvent", "PayFailed");

            }

			@Override
			public void onCancel(String cpOrderID) {

				// A cancelled payment is reported with the same PayFailed event as a failed one.
				UnityPlayer.UnitySendMessage("SDKManager", "JavaEvent", "PayFailed");
			}

		});

		//注册退出游戏监听器
		sdk.setExitNotifier(new ExitNotifier() {

			@Override
			public void onSuccess() {
				finish();
			}

			@Override
			public void onFailed(String message, String trace) {
				Log.d("", "Unity.Java.MainActivity.setExitNotifier:trace="+trace + ",message="+message );
			}
		});

		sdk.setIsLandScape(true);//设置方向为横屏.

		// 初始化
		Init();

	}

	/**
	 * 执行SDK初始化
	 */
	private void Init(){
		// _isInit changes only through the InitNotifier, never through this method returning or
		// throwing.
		try {

			Sdk sdk = Sdk.getInstance();

			sdk.init(SdkActivity,
					"PRODUCT_CODE_PLACEHOLDER",
					"PRODUCT_KEY_PLACEHOLDER");

			// The first call happens inside onCreate, before this activity's own onStart and
			// onResume overrides forward the same calls.
			sdk.onStart( SdkActivity );
			sdk.onResume( SdkActivity );

		}catch ( Exception ex ) {


		}
	}

	/**
	 * 防沉迷实名认证
	 */
	private void VerifyRealName(){
		// Posted to the UI thread whatever thread OnLogin ran on; when function 105 is unsupported
		// nothing happens, and the empty callbacks pass no result to Unity.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// 防沉迷实名认证（扩展功能 105）。
				if (Extend.getInstance().isFunctionSupported(105)) {
					Extend.getInstance()
							.callFunctionWithParamsCallBack(
									SdkActivity, 105,
									new BaseCallBack() {
										@Override
										public void onSuccess(Object... objects) {
										}

										@Override
										public void onFailed(Object... objects) {
										}
									}
							);

				}

			}
		});
	}

	/**
	 * 接受NG的SDK请求，需要在这里写快速接入开发的Event
	 * @param sNam
	 */
	@Override
	public void AfSdk_Event( final String sNam ){
		// super.AfSdk_Event runs on the calling thread; the SDK work below is posted to the UI
		// thread.
		super.AfSdk_Event( sNam );

		// 事件都在UI主线程中执行
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				SdkLog( "MainActivity.AfSdk_Event:"+sNam);

				if( sNam.equals( "Init" ) ) {

				} else if (sNam.equals("Login")) {


					if( _isInit )
						Login();
					else
						// SDK未初始化完毕时，就触发登录，那么在初始化完毕后打开面板（登录)
						_isLoginUI = true;

				} else if (sNam.equals("Logout") || sNam.equals("SwitchAccount")) {
					// Both events only log out; the result arrives through the logout notifier,
					// which sends LogoutCallBack.
					User.getInstance().logout( SdkActivity);
				} else if (sNam.startsWith("Pay,")) {
					// The limit -1 keeps trailing empty fields. Indexes read: 1 server id, 2
					// server name, 3 role name, 4 role id, 5 level, 6 VIP level, 7 balance, 8
					// party, 9 CP order id, 10 item name, 12 amount, 13 goods id, 14 extras; index
					// 11 is skipped.
					String[] datas = sNam.split("[,]", -1);
					GameRoleInfo data = new GameRoleInfo();


					data.setServerID( datas[1] ); // 所属区服ID
					data.setServerName( datas[2] ); // 所属区服名称
					data.setGameRoleName( datas[3] ); // 游戏角色名称
					data.setGameRoleID( datas[4] ); // 游戏角色ID
					data.setGameUserLevel(datas[5]);
					data.setVipLevel( datas[6] ); //VIP等级
					data.setGameBalance( datas[7] ); // 游戏币余额

					data.setPartyName( datas[8] ); // 当前角色所属帮派
					data.setRoleCreateTime( "0" ); // 游戏角色创建时间


					OrderInfo orderInfo = new OrderInfo();

					orderInfo.setCpOrderID( datas[9] );

					String sItem = datas[10];

					orderInfo.setGoodsName( sItem );
					orderInfo.setGoodsDesc( sItem );
					orderInfo.setCount(1);		// 购买道具的数量 (int类型)
					// Integer.parseInt needs plain digits here, so "600" works but "6.00" throws
					// NumberFormatException.
					orderInfo.setAmount( Integer.parseInt( datas[12] )  );	// 支付金额
					orderInfo.setGoodsID( datas[13]  );		// 游戏商品的ID

					orderInfo.setExtrasParams( datas[14] );
					Payment.getInstance().pay( SdkActivity, orderInfo, data);

				} else if (sNam.startsWith("RoleInfo,")) {
					// 反馈角色信息
					String[] datas = sNam.split("[,]", -1);


					// RoleInfo uses its own layout: 8 is the event code, 9 the balance, 7 the
					// creation time and 13 the power, while 10 to 12 are unread; codes below 2
					// report nothing.
					int iRoleEvent = Integer.parseInt(datas[8]);
					if( iRoleEvent >= 2 ){
						// 上报角色信息，事件为2时表示创建角色

						GameRoleInfo data = new GameRoleInfo();

						data.setServerID( datas[1]  ); // 所属区服ID
						data.setServerName( datas[2] ); // 所属区服名称
						data.setGameRoleName( datas[3] ); // 游戏角色名称
						data.setGameRoleID( datas[4] ); // 游戏角色ID
						data.setGameBalance( datas[9] ); // 游戏币余额

						data.setVipLevel( datas[6] ); //VIP等级
						data.setGameUserLevel( datas[5] ); // 游戏角色的等级
						data.setPartyName( "0" ); // 当前角色所属帮派
						data.setRoleCreateTime( datas[7] ); // 游戏角色创建时间

						data.setGameRolePower( datas[13] );

						data.setPartyId( "0" );
						data.setGameRoleGender("");
						data.setPartyRoleId("0");
						data.setPartyRoleName("");
						data.setProfessionId("0");

						data.setProfession("");
						data.setFriendlist("无");

						// The flag is true only for code 2, so code 2 passes true and code 3 or
						// higher passes false.
						User.getInstance().setGameRoleInfo(SdkActivity, data,
								iRoleEvent==2);

					}

				}else if( sNam.equals("QuitUI")){
					// 退出游戏，如果SDK支持主动退出，就调用SDK的退出。
					if( QuickSDK.getInstance().isShowExitDialog() )
						Sdk.getInstance().exit( SdkActivity );
					else
						// 否则通知Unity显示NG自带的退出面板
						UnityPlayer.UnitySendMessage("SDKManager", "JavaEvent", "QuitUI");

				}




			}
		});
	}


	/**
	 * 判断SDK是否处于登录状态
	 * 一直保持返回 true
	 * @return
	 */
	@Override
	public boolean IsSdkLogin(){
		return true;

	}

	/**
	 * SDK是否支持NG自带的退出面板。
	 * @return
	 */
	@Override
	public boolean OpenQuitPanel(){
		return true;

	}
	

	/**
	 * @brief 此处是onCreate/onStart/onPause等系统回调函数，转发给SDK。
	 */
	@Override
	protected void onStart()
	{
		super.onStart();
		// Each lifecycle override calls super first, then forwards the same event to the SDK with
		// SdkActivity.
		Sdk.getInstance().onStart( SdkActivity);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Sdk.getInstance().onPause( SdkActivity);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Sdk.getInstance().onResume( SdkActivity);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Sdk.getInstance().onRestart( SdkActivity);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Sdk.getInstance().onNewIntent(intent);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Sdk.getInstance().onStop( SdkActivity);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Sdk.getInstance().onDestroy( SdkActivity);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		Sdk.getInstance().onActivityResult( SdkActivity, requestCode, resultCode, data);
	}



	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// This and the overrides below only call super and forward nothing to the SDK.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(newBase);
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
