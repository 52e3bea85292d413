/*
 * Wraps the 360 game SDK (Matrix) for login, account switching, payment, quit, forum, floating
 * window and product-info queries. Each operation builds an Intent aimed at the totalwar activity
 * whose Bundle holds a "function_code" and related options. It then hands that Intent to
 * Matrix.invokeActivity or Matrix.execute with a callback. Login and payment results are rebuilt
 * as small JSON strings and passed to a Lua function handler on the GL thread; the handler is
 * released after that single use. userId and accessToken are cleared by login or switch, filled by
 * setLoginInfo, tested by checkLogin and copied into payments.
 */
package com.alsalin.qihoo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoopay.insdk.matrix.Matrix;
import com.alsalin.common.Global;
import com.alsalin.totalwar.qihoo.totalwar;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class QihooHelper {

  /**
   * Lua function handles waiting for a login or payment result. 0 means none is pending, and each
   * is reset to 0 once its Lua function has been called and released.
   */
  private static int loginHandler;
  private static int payHandler;
 
  private static final String TAG = "[qihoo360 sdk]";
  private static final String RESPONSE_TYPE_CODE = "code";
  /**
   * Sent to the SDK as the "rate" value of every payment.
   */
  private static final String MONEY_RATE = "10";

  /**
   * These three values are read only by createPrivateSecret.
   */
  private static String appId = "YOUR_APP_ID";
  private static String appKey = "YOUR_APP_KEY";
  private static String appSecret = "YOUR_APP_SECRET";
  private static String userName;
  private static String userId;
  private static String accessToken;
  
  /**
   * Lookup table toHexString uses to map each 4-bit nibble to a lowercase hex character.
   */
  private static final char[] HEX_DIGITS =  
    { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
  
  // 是否为横屏
  private static boolean isLandScape = false;
  // 登录界面背景是否透明
  private static boolean isBgTransparent = true;
  
  public static void init() {
    // Passes the activity and orientation flag, and registers a callback that only logs.
    Matrix.init(Global.activity, isLandScape, initCallBack());
  }
  
  private static IDispatcherCallback initCallBack(){
    return new IDispatcherCallback() {
      @Override
      public void onFinished(String s) {
        Log.d(TAG, "init success !");
      }
    };
  }
  
  /**
   * 启动登陆
   */
  public static void login(int cb) {

	// Credentials are cleared first, so checkLogin returns false until setLoginInfo succeeds after
	// this login.
	userId = "";
	accessToken = "";
	loginHandler  = cb;
    Intent intent = getLoginIntent();
    Matrix.invokeActivity(Global.context, intent, loginCallback());
  }
  
  /**
   * Login screen request: function_code 1 with response_type "code", so the result carries an
   * authorization code instead of a token.
   */
  private static Intent getLoginIntent() {
    Bundle bundle = new Bundle();

    bundle.putBoolean("screen_orientation", isLandScape);
    bundle.putBoolean("login_bg_transparent", isBgTransparent);
    
    // 返回code授权码
    bundle.putString("response_type", RESPONSE_TYPE_CODE);
    // 登录模式
    bundle.putInt("function_code", 1);

    Intent intent = new Intent(Global.context,
    		totalwar.class);
    intent.putExtras(bundle);
    return intent;
  }
  
  private static IDispatcherCallback loginCallback() {
    return new IDispatcherCallback() {
      @Override
      public void onFinished(String data) {
        Log.d(TAG, "loginCallback, data is " + data);
        // The returned code is discarded here; Lua receives it through loginHandler inside
        // parseAuthorizationCode.
        parseAuthorizationCode(data);
      }
    };
  }

  /**
   * 打开账号管理界面
   */
  public static void switchAccount(int cb) {
		userId = "";
		accessToken = "";
		loginHandler  = cb;
	    Intent intent = getSwitchAccountIntent();
	    Matrix.invokeActivity(Global.context, intent, accountSwitchCallback());
  }
  
  private static Intent getSwitchAccountIntent() {
    Bundle bundle = new Bundle();

    bundle.putBoolean("screen_orientation", isLandScape);
    bundle.putBoolean("login_bg_transparent", isBgTransparent);
    bundle.putString("response_type", RESPONSE_TYPE_CODE);
    // Same options as the login Intent; only the function code differs.
    bundle.putInt("function_code", 14); // 切换账号模式

    Intent intent = new Intent(Global.context, totalwar.class); 
    intent.putExtras(bundle);
    return intent;
  }
  
  private static IDispatcherCallback accountSwitchCallback() {
    return new IDispatcherCallback() {
      @Override
      public void onFinished(String data) {
        Log.d(TAG, "accountSwitchCallback, data is " + data);
        parseAuthorizationCode(data);
      }
    };
  }
  
  /**
   * Turns the SDK's login JSON into the Lua reply. Empty data gives {"ret":-1}. An errno of 0
   * gives {"ret":0,"authorizationCode":...} and also opens the floating window and starts the
   * product-info query. Any other errno gives {"ret":errno} alone. If "errno" is missing, the
   * exception leaves joRes as {}, and that empty object is still sent to Lua.
   */
  private static String parseAuthorizationCode(String data) {
	String authorizationCode = null;
	JSONObject joRes = new JSONObject();
    if (!TextUtils.isEmpty(data)) {
      try {
        JSONObject joLogin = new JSONObject(data);
        //服务器返回码，0为成功
        int errorNo = joLogin.getInt("errno");
        joRes.put("ret", errorNo);
        if (errorNo == 0) {
          JSONObject joData = joLogin.getJSONObject("data");
          if (joData != null) {
            authorizationCode = joData.getString("code"); 
            joRes.put("authorizationCode", authorizationCode);
            
            openFloatWindow();//添加悬浮框的接口
            sdkProInfoQuery();//调用产品信息查询接口
          }
        }
      } catch (JSONException ex) {
        ex.printStackTrace();
      }
    } else {
        try {
            joRes.put("ret", -1);
          } catch (JSONException ex) {
            ex.printStackTrace();
          }
    }    
    // 将结果回调给游戏
    if(loginHandler != 0){
		Global.totalwar.runOnGLThread(new Runnable() {

			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(loginHandler, joRes.toString());
				Cocos2dxLuaJavaBridge.releaseLuaFunction(loginHandler);
				loginHandler = 0;
			}
		});
    }

    Log.d(TAG, "login parseAuthorizationCode : " + authorizationCode);
    return authorizationCode;
  }

  /**
   * Expects "id", "token" and "username". Fields are assigned in that order, so if "username" is
   * missing, userId and accessToken are still set and only userName keeps its old value.
   */
  public static void setLoginInfo(String logininfo){
	  Log.d(TAG, "logininfo : " + logininfo);
	  try {
		JSONObject joLogin = new JSONObject(logininfo);
		userId = joLogin.getString("id");
		accessToken = joLogin.getString("token");
		userName = joLogin.getString("username");
		Log.d(TAG, "logininfo : " + userName + "," + userId);
	} catch (JSONException e) {
		e.printStackTrace();
	}
  }
  /**
   * True only when both userId and accessToken are non-empty; a null counts as empty.
   */
  public static boolean checkLogin(){
	  if(!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(accessToken)){
		  return true;
	  }
	  return false;
  }
  
  /**
   * Every key read below is required. A missing one throws before the SDK is invoked, so no
   * payment screen opens, and Lua gets ret 1 with the error as msg.
   */
  public static void pay(String strData,int cb){
	  Log.d(TAG, "pay param : " + strData);
	  try {
			// The handler is stored before parsing so the error path below can still report to it.
			payHandler = cb;
			JSONObject joPayData = new JSONObject(strData);
			QihooPayInfo payinfo = new QihooPayInfo();
			payinfo.setAccessToken(accessToken);
			payinfo.setQihooUserId(userId);
			payinfo.setExchangeRate(MONEY_RATE);
			payinfo.setProductName(joPayData.getString("pName"));
			payinfo.setProductId(joPayData.getString("pId"));
			payinfo.setNotifyUri(joPayData.getString("payUrl"));//发去服务器验证支付状态
			
			payinfo.setMoneyAmount(joPayData.getString("pPrice"));
			payinfo.setAppName(joPayData.getString("appName"));
			payinfo.setAppUserName(joPayData.getString("rName"));
			payinfo.setAppUserId(joPayData.getString("rId"));
			payinfo.setAppExt1(joPayData.getString("ext1"));
			payinfo.setAppExt2(joPayData.getString("ext2"));
			Intent intent = getPayIntent(payinfo);
			// 充值模式
			intent.putExtra("function_code", 2);
			intent.putExtra("login_bg_transparent", isBgTransparent);	
			Matrix.invokeActivity(Global.context, intent, payCallback());
		} catch (JSONException e) {
			e.printStackTrace();
			// JSONObject.quote escapes the exception message into a valid JSON string, so
			// payCallback can parse this reply like an SDK one.
			payCallback().onFinished("{\"error_code\":1,\"error_msg\":" + JSONObject.quote(e.getMessage()) + "}");
		}
  }
  
  /**
   * Copies each QihooPayInfo field into the Bundle key the SDK reads for payments, along with the
   * orientation flag.
   */
  private static Intent getPayIntent(QihooPayInfo payInfo) {
    Bundle bundle = new Bundle();

    bundle.putBoolean("screen_orientation", isLandScape);
    bundle.putString("access_token", payInfo.getAccessToken());
    bundle.putString("qihoo_user_id", payInfo.getQihooUserId());
    bundle.putString("amount", payInfo.getMoneyAmount());
    bundle.putString("rate", payInfo.getExchangeRate());
    bundle.putString("product_name", payInfo.getProductName());
    bundle.putString("product_id", payInfo.getProductId());
    bundle.putString("notify_uri", payInfo.getNotifyUri());
    bundle.putString("app_name", payInfo.getAppName());
    bundle.putString("app_user_name", payInfo.getAppUserName());
    bundle.putString("app_user_id", payInfo.getAppUserId());
    bundle.putString("app_ext_1", payInfo.getAppExt1());
    bundle.putString("app_ext_2", payInfo.getAppExt2());
    bundle.putString("app_order_id", payInfo.getAppOrderId());

    Intent intent = new Intent(Global.context, totalwar.class);
    intent.putExtras(bundle);
    return intent;
  }
  private static IDispatcherCallback payCallback() {
    return new IDispatcherCallback() {
      @Override
      public void onFinished(String data) {
        Log.d(TAG, "payCallback, data is " + data);
        //根据返回数据结果处理游戏业务
        JSONObject joRes = new JSONObject();
        try {
				JSONObject jsonRes = new JSONObject(data);
				
				// A missing "error_code" throws into the catch below, so Lua is not called and
				// payHandler stays set.
				int ret = jsonRes.getInt("error_code");
				joRes.put("ret", ret);
				// For codes -2 through 1, "error_msg" is required and copied as "msg"; if it is
				// absent, nothing reaches Lua. Any other code sends only {"ret":code}.
				switch(ret){
				case -2:
				case -1:
				case 0:
				case 1:
					String msg = jsonRes.getString("error_msg");
					joRes.put("msg", msg);
					break;
				default:
					break;
				}
				// Same once-only pattern as login: call the Lua function, release it and clear the
				// handler.
				if(payHandler != 0){
					Global.totalwar.runOnGLThread(new Runnable() {

						@Override
						public void run() {
							Cocos2dxLuaJavaBridge.callLuaFunctionWithString(payHandler, joRes.toString());
							Cocos2dxLuaJavaBridge.releaseLuaFunction(payHandler);
							payHandler = 0;
						}
					});
			    }
		        
			} catch (JSONException e) {
				e.printStackTrace();
			}
		        
      }
    };
  }
  
  /**
   * 显示调用360SDK退出界面
   */
  public static void sdkExit() {
    	Intent intent = getQuitIntent();
        // The quit screen's button choice is handled in quitCallback.
        Matrix.invokeActivity(Global.context, intent, quitCallback());
  }
  /**
   * 获取显示360SDK退出界面的Intent
   */
  public static Intent getQuitIntent(){
    Bundle bundle = new Bundle();

    bundle.putBoolean("screen_orientation", isLandScape);
    // 退出界面模式
    bundle.putInt("function_code",9);

    // Quit screen request: function code 9.
    Intent intent = new Intent(Global.context, totalwar.class);
    intent.putExtras(bundle);
    return intent;
  }
  /**
   * 显示360SDK退出界面的接口回调
   */  
  public static IDispatcherCallback quitCallback() {
    return new IDispatcherCallback() {
      @Override
      public void onFinished(String data) {
        Log.d(TAG, "quitCallback, data is " + data);

        try {
          JSONObject joData = new JSONObject(data);
          // A missing "which" becomes -1 and falls to default, doing nothing. 1 opens the forum; 2
          // finishes the activity and then kills this process at once.
          int which = joData.optInt("which", -1);
          String label = joData.optString("label");
          Log.d(TAG, "按钮标识：" + which + "，按钮描述:" + label);
          switch (which) {
            case 1:
              // 打开论坛
              sdkBBS();
              break;
            case 2:{
                Global.activity.finish();
                //结束游戏进程
                android.os.Process.killProcess(android.os.Process.myPid());
              break;}
            default:
              break;
          }
        } catch (JSONException ex) {
          ex.printStackTrace();
        }
      }

    };
  }
  
  /**
   * 显示360SDK论坛界面
   */
  public static void sdkBBS() {
    Intent intent = getBBSIntent();
    // Opened without a callback, so the forum screen's result is not observed.
    Matrix.invokeActivity(Global.context, intent, null);
  }
  /**
   * 获取显示360SDK论坛界面的Intent
   */
  public static Intent getBBSIntent(){
    Bundle bundle = new Bundle();

    bundle.putBoolean("screen_orientation", isLandScape);
    // 论坛界面模式
    bundle.putInt("function_code",8);

    // Forum screen request: function code 8.
    Intent intent = new Intent(Global.context, totalwar.class);
    intent.putExtras(bundle);
    return intent;
  }
  
  // 打开浮窗
  public static void openFloatWindow() {
	  Intent intent = getSettingIntent();
    // Run through Matrix.execute instead of invokeActivity, and the empty callback ignores
    // whatever it returns.
    Matrix.execute(Global.context, intent, new IDispatcherCallback() {

      @Override
      public void onFinished(String data) {
      }
    });
  }

  // 获取悬浮窗设置的Intent
  public static Intent getSettingIntent(){
     Bundle bundle = new Bundle();

     bundle.putBoolean("screen_orientation", isLandScape);
     // Floating-window request: function code 20.
     bundle.putInt("function_code", 20);

     Intent intent = new Intent(Global.context, totalwar.class);
     intent.putExtras(bundle);
     return intent;
   }
   
   /**
    * 查询360SDK产品信息接口
    */
   public static void sdkProInfoQuery() {
	    Intent intent = getProInfoQueryIntent();
	    Matrix.execute(Global.context, intent, proInfoCallBack());
	  }
   public static Intent getProInfoQueryIntent(){
	    // 创建一个Bundle对象
	    Bundle bundle = new Bundle();
	    // 获取360SDK产品信息
	    bundle.putInt("function_code", 13);
	    // 将Bundle放入intent
	    Intent intent = new Intent(Global.context, totalwar.class);
	    intent.putExtras(bundle);
	    return intent;
	  }
   public static IDispatcherCallback proInfoCallBack(){
	    return new IDispatcherCallback() {
	      // 异步返回查询结果
	      @Override
	      public void onFinished(String data) {
	    	  Log.d("demo, self check result = ", data);
	    	  try {
	    		  JSONObject jsonData = new JSONObject(data);
	    		  String name = null;
	    		  int code = 0;
	    		  // optInt returns 0 when "error_code" is absent, so a missing code takes the
	    		  // success branch. If "content" is also absent, name null and code 0 are logged.
	    		  int errorCode = jsonData.optInt("error_code");
	    		  if (errorCode == 0) {
	    			  JSONObject content = jsonData.optJSONObject("content");
	    			  if (content != null) {
	    				  name = content.optString("ver_name");
	    				  code = content.optInt("ver_code");
	    			  }
	    			  Log.d(TAG, "version name: " + name + ", version code: " + code);
	    		  } else {
	    			  String errorMessage = jsonData.optString("error_msg");
	    			  Log.d(TAG, errorMessage);
	    		  }
	    	  } catch (JSONException e) {
	    		  e.printStackTrace();
	    	  }
	      }
	    };}

    /**
     * 制作密钥，打印appKey&privateKey
     */
    public static void createPrivateSecret(){
      // The private key is the MD5 hex digest of appSecret, "#" and appKey joined in that order.
      // It is logged along with the three inputs.
      String privateKey = getHash(appSecret+"#"+appKey);
            
      Log.d(TAG, "appId = " + appId);
      Log.d(TAG, "appKey = " + appKey);
      Log.d(TAG, "appSecret = " + appSecret);
      Log.d(TAG, "privateKey = " + privateKey);
    }
    
    /**
     * Returns the lowercase hex MD5 digest of s. If MD5 is unavailable, s itself is returned.
     * getBytes uses the platform default charset.
     */
    public static String getHash(String s) {
  	    String result = s;
  	    try {
  	      MessageDigest mDigest = MessageDigest.getInstance("MD5");
  	      mDigest.update(s.getBytes());
  	      byte[] d = mDigest.digest();
  	      result = toHexString(d);
  	    } catch (NoSuchAlgorithmException e) {
  	      e.printStackTrace();
  	    }
  	    return result;
    }
    
    public static String toHexString(byte[] b) {
  	    StringBuilder sb = new StringBuilder(b.length * 2);
  	    for (int i = 0; i < b.length; i++) {
  	      // High nibble first. A byte of -1 (0xFF) masks to 0xF0, shifts to 15 and gives 'f', then
  	      // the low nibble gives another 'f', making "ff". A 16-byte MD5 digest gives 32
  	      // characters.
  	      sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
  	      sb.append(HEX_DIGITS[b[i] & 0x0f]);
  	    }
  	    return sb.toString();
    }
    
    public static void destroy() {
  	    // Releases the SDK through Matrix.destroy with the shared context.
  	    Matrix.destroy(Global.context);
  	  }
}
