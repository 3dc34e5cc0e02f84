/*
 * Sets up process-wide state when the application starts. onCreate stores the application context
 * in a static field and makes sure the content provider has started, so that
 * FansbookApp.AUTHORITIES is set. It then reads string values from the config.properties asset
 * into public static fields. The other constants are fixed URLs, hosts and a port that other code
 * reads directly.
 */
package com.ralrorix.niurenku;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;

import com.ralrorix.framework.provider.MetaData;
import com.ralrorix.framework.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class FansbookApp extends Application
{
    private static final String TAG = FansbookApp.class.getSimpleName();
    private static final String mFilePath = "config.properties";
    /**
     * These seven fields stay null until init loads the properties asset. A key absent from the
     * file leaves its field null, and a failed read leaves all of them null.
     */
    public static String SINA_UID;
    public static String CLIENT_ID;
    public static String CLIENT_SECRET;
    public static String YOUMI_APP_ID;
    public static String YOUMI_APP_SECRET;
    public static String SINA_APP_KEY;
    public static String SINA_APP_SECRET;
    /**
     * Provider.onCreate sets this to the authority of the first provider declared in the package;
     * this class never assigns it.
     */
    public static String AUTHORITIES = null; 
    public static final boolean ENABLE_LOG = false;
    public static final String SINA_API_URL = "https://api.weibo.com/2";
    public static final String SINA_OAUTH2_ACCESS_TOKEN_URL = "https://api.weibo.com/oauth2/access_token";
    public static final String SINA_OAUTH2_ACCESS_AUTHORIZE_URL = "https://api.weibo.com/oauth2/authorize";
    public static final String SINA_REDIRECT_URI = "www.sample-social.example";
    public static final String FANSBOOK_API_URL = "https://api.sample-social.example";
    
    public static final String CHAT_SERVER="chat.sample-social.example";
    public static final String XMPP_HOST="im.sample-social.example";
    public static final int XMPP_PORT=5222;
    
    private static Context mContext;
    private Properties properties;

    @Override
    public void onCreate()
    {
   	   super.onCreate();
   	   init();
    }

    /**
     * Returns null if called before onCreate has run.
     */
    public static Context getContext()
    {
    	return mContext;
    }
    
    private void init()
    {
    	mContext=getApplicationContext();
    	// A host that starts content providers lazily (Robolectric does) would leave AUTHORITIES
    	// null until the first query; asking for the provider here starts it now, as a device does
    	// before onCreate.
    	getContentResolver().acquireContentProviderClient(MetaData.AUTHORITY).release();
    	AssetManager assetManager = mContext.getAssets();
    	try
    	{
    		// Any IOException here, such as a missing asset, is only logged, so startup goes on
    		// with the value fields unset.
    		InputStream ins = assetManager.open(mFilePath);
    		properties = new Properties();
    		properties.load(ins);
    		ins.close();
    		SINA_UID=properties.getProperty("SINA_UID");
    		CLIENT_ID=properties.getProperty("CLIENT_ID");
    		CLIENT_SECRET=properties.getProperty("CLIENT_SECRET");
    		YOUMI_APP_ID=properties.getProperty("YOUMI_APP_ID");
    		YOUMI_APP_SECRET=properties.getProperty("YOUMI_APP_SECRET");
    		SINA_APP_KEY=properties.getProperty("SINA_APP_KEY");
    		SINA_APP_SECRET=properties.getProperty("SINA_APP_SECRET");
    		com.ralrorix.framework.utils.LogUtil.log(TAG,"SINA_UID="+SINA_UID+ 
    				",CLIENT_ID="+CLIENT_ID+ 
    				",YOUMI_APP_ID="+YOUMI_APP_ID+ 
    				",SINA_APP_KEY="+SINA_APP_KEY);
    	}
    	catch (IOException e)
    	{
    		com.ralrorix.framework.utils.LogUtil.log(TAG, e.toString());
    	}
    }
}
