/*
 * Keeps cached notifications, Weibo statuses, buzz entries and messages in a local SQLite database
 * and serves them through the ContentProvider interface. onCreate reads the provider's authority
 * from the package manager, publishes it to FansbookApp.AUTHORITIES, and registers four paths with
 * codes 1 to 4. Every operation switches on that code to pick one of four tables and throws
 * IllegalArgumentException for any other URI. Insert, delete and update notify observers of the
 * URI, and query takes a group-by clause carried inside the selection string. DatabaseHelper
 * creates the tables and rebuilds them when the schema version changes.
 */
package com.ralrorix.niurenku;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.ralrorix.framework.provider.MetaData;
import com.ralrorix.framework.utils.LogUtil;

public class Provider extends ContentProvider{
	 private static final String TAG = Provider.class.getSimpleName();
	 
	 /**
	  * Static and rebuilt on each onCreate, and every CRUD method needs onCreate to have filled
	  * it. A path added here needs a matching case in delete, insert, query and update.
	  */
	 private static UriMatcher sUriMatcher=null;
	 private static final String sDatabaseName="ralrorix.db";
	 /**
	  * Raising this number makes DatabaseHelper.onUpgrade run on existing installs, which drops
	  * all four tables and their rows.
	  */
	 private static final int DATABASE_VERSION= 9;
	 private DatabaseHelper mDatabaseHelper;
	
	@Override
	public boolean onCreate()
	{
		String authority = null;
		// The lookup passes this class's Java package name as the application package, so it only
		// succeeds while the two names are the same.
		String packageName=Provider.class.getPackage().getName();
		try {
            final PackageInfo pi = getContext().getPackageManager().getPackageInfo(packageName, PackageManager.GET_PROVIDERS);
            // Takes the first provider declared in the package, so with more than one provider the
            // order of declaration decides which authority is used.
            authority = pi.providers[0].authority;
            // Written before the matcher is built, so other code can form URIs from it as soon as
            // the provider has started.
            FansbookApp.AUTHORITIES = authority;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "NameNotFoundException", e);
        }
		sUriMatcher=new UriMatcher(UriMatcher.NO_MATCH);

		// Codes 1 to 4 are the numbers each switch below uses to choose a table. Only exact paths
		// are registered, so a URI with a row id appended, such as notification/5, matches none of
		// them and is rejected.
		sUriMatcher.addURI(authority, "notification", 1);
		sUriMatcher.addURI(authority, "sina_weibo_status", 2);
		sUriMatcher.addURI(authority, "buzz", 3);
		sUriMatcher.addURI(authority, "message", 4);
		LogUtil.log(TAG, "onCreate");
		
		// The helper opens no database here. The file is created or upgraded on the first
		// getWritableDatabase or getReadableDatabase call.
		mDatabaseHelper=new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		// This call may create or upgrade the database on first use, so the first delete, insert
		// or update can run the table creation.
		SQLiteDatabase db=mDatabaseHelper.getWritableDatabase();
		int count=0;
		switch(sUriMatcher.match(uri))
		{
		  case 1:
             LogUtil.log(TAG, "Delete from the notification_table");
             // selection and selectionArgs go straight to SQLiteDatabase.delete, so a null
             // selection deletes every row in the table.
             count = db.delete("notification_table", selection, selectionArgs); 
		     break;
		  case 2:
            LogUtil.log(TAG, "Delete from the sina_weibo_status_table");
            count = db.delete("sina_weibo_status_table", selection, selectionArgs); 
		    break;
		  case 3:
            LogUtil.log(TAG, "Delete from the buzz_table");
            count = db.delete("buzz_table", selection, selectionArgs); 
		    break;
		 case 4:
            LogUtil.log(TAG, "Delete from the message_table");
            count = db.delete("message_table", selection, selectionArgs); 
		    break;
		default:
		   throw new IllegalArgumentException("Unknown URL");	
		}
		if(uri==null)
		{
			throw new IllegalArgumentException("Unknown URL");
		}
		// Observers of the table URI are notified even when count is 0.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri)
	{
		// Every URI, matched or not, gets null as its MIME type, since the switch has only a
		// default branch.
		switch (sUriMatcher.match(uri)) {
	      
          default:
        	return null;
        }
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		LogUtil.log(TAG, "Insert,uri="+uri);
		SQLiteDatabase db=mDatabaseHelper.getWritableDatabase();
		long rowID=0;
		switch(sUriMatcher.match(uri))
		{
		case 1:
            LogUtil.log(TAG, "Insert into the notification_table");
		    // SQLiteDatabase.insert returns -1 when the row cannot be inserted; uri then stays the
		    // table URI passed in and is still notified and returned. On success, a message with
		    // row id 7 returns MetaData.CONTENT_URI_MESSAGE with /7 appended.
		    rowID = db.insert("notification_table", null, values); 
		  if (rowID > 0) {
            uri = ContentUris.withAppendedId(MetaData.CONTENT_URI_NOTIFICATION, rowID);
		  }
		   break;
		case 2:
            LogUtil.log(TAG, "Insert into the sina_weibo_status_table");
		    rowID = db.insert("sina_weibo_status_table", null, values);
          if (rowID > 0) {
            uri =  ContentUris.withAppendedId(MetaData.CONTENT_URI_SINA_WEIBO_STATUS, rowID);
          }
		  break;
	    case 3:
            LogUtil.log(TAG, "Insert into the buzz_table");
            rowID = db.insert("buzz_table", null, values); 
            if (rowID > 0) {
              uri =  ContentUris.withAppendedId(MetaData.CONTENT_URI_BUZZ, rowID);
            }
		  break;
	    case 4:
            LogUtil.log(TAG, "Insert into the message_table");
            rowID = db.insert("message_table", null, values);
            if (rowID > 0) {
              uri =  ContentUris.withAppendedId(MetaData.CONTENT_URI_MESSAGE, rowID);
            }
		  break;
	  default:
		   throw new IllegalArgumentException("Unknown URL");
		}
		if(uri==null)
		{
			throw new IllegalArgumentException("Unknown URL");
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return uri;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		LogUtil.log(TAG, "Query,uri="+uri);
		
		SQLiteQueryBuilder qb=new SQLiteQueryBuilder();
		switch(sUriMatcher.match(uri))
		{
		  case 1:
            LogUtil.log(TAG, "Query table:"+"notification_table");
            qb.setTables("notification_table");
		    break;
		  case 2:
            LogUtil.log(TAG, "Query table:"+"sina_weibo_status_table");
            qb.setTables("sina_weibo_status_table");
		    break;
		  case 3:
            LogUtil.log(TAG, "Query table:"+"buzz_table");
            qb.setTables("buzz_table");
		    break;
		  case 4:
            LogUtil.log(TAG, "	Query table:"+"message_table");
            qb.setTables("message_table");
		    break;
		  default:
		   throw new IllegalArgumentException("Unknown URL");
		}
		 // Get the database and run the query
		 String groupBy=null;

		 // The selection may carry a group-by part after " GROUPBY ", e.g.
		 // account_id = "0" GROUPBY user_id
		 if(!TextUtils.isEmpty(selection)&&selection.contains(" GROUPBY "))
		 {
			// 'account_id = "0" GROUPBY user_id' splits into selection 'account_id = "0"' and
			// groupBy 'user_id'. The marker needs a space on each side. ' GROUPBY user_id', with
			// nothing before it, leaves selection null, so no WHERE clause is applied.
			String []sqls= selection.split(" GROUPBY ");
			if("".equals(sqls[0]))
			{
				selection=null;
			}
			else
			{
			  selection=sqls[0];
			}
		    groupBy=sqls[1];
		 }
		 // The split selection and groupBy go to SQLiteQueryBuilder.query with no HAVING clause.
		 // The open cursor is returned for the caller to close.
		 SQLiteDatabase db = mDatabaseHelper.getReadableDatabase(); 
		 return qb.query(db,	projection,selection, selectionArgs, groupBy, null, sortOrder);
	}

	/**
	 * Like insert and delete, this tells the URI's observers, but only when rows changed: a
	 * screen that updates rows as it reloads on a change then settles after one round.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs)
	{
		SQLiteDatabase db=mDatabaseHelper.getWritableDatabase();
		int count=0;
		switch(sUriMatcher.match(uri))
		{
		  case 1:
             LogUtil.log(TAG, "Update the notification_table");
		     count = db.update("notification_table", values, selection, selectionArgs); 
		     break;
		  case 2:
            LogUtil.log(TAG, "Update the sina_weibo_status_table");
		     count = db.update("sina_weibo_status_table", values, selection, selectionArgs); 
		    break;
		  case 3:
            LogUtil.log(TAG, "Update the buzz_table");
            count = db.update("buzz_table", values, selection, selectionArgs); 
		    break;
		  case 4:
            LogUtil.log(TAG, "Update the message_table");
            count = db.update("message_table", values, selection, selectionArgs); 
		    break;
		  default:
		   throw new IllegalArgumentException("Unknown URL");
		}
		if(uri==null)
		{
			throw new IllegalArgumentException("Unknown URL");
		}
		if(count>0)
		{
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}
	
	/**
	 * Public and static, so code outside the provider can open the same database file by building
	 * one with any Context.
	 */
	public static class DatabaseHelper extends SQLiteOpenHelper
	{
		private static final String TAG = DatabaseHelper.class.getSimpleName();
		public DatabaseHelper(Context context)
		{
			// Every instance names the same file and version, so all of them share one on-disk
			// database and one schema version.
			super(context, sDatabaseName, null, DATABASE_VERSION);
			LogUtil.log(TAG, "Invoke DatabaseHelper(Context context)");
		}
		
		/*
	     * 数据表的生成
	     */
	    public void onCreate(SQLiteDatabase db)
	    {
	    	// Runs when the database file has no schema yet, and again from onUpgrade after the
	    	// tables are dropped.
	    	LogUtil.log(TAG, "onCreate(SQLiteDatabase db),Create Table");
	    	
	    	//table:notification 
	    	StringBuilder notification_table = new StringBuilder();
	    	// _id is INTEGER PRIMARY KEY, so it aliases SQLite's rowid and is the id that insert
	    	// appends to the returned URI. Every other column in all four tables is TEXT,
	    	// including counts, flags and timestamps, so these compare and sort as strings.
	    	notification_table.append("CREATE TABLE ").append("notification_table").append(" (")
	    	 .append("_id").append(" INTEGER PRIMARY KEY,")
	    	 .append("id").append(" TEXT,")
	    	 .append("app_id").append(" TEXT,")
	    	 .append("receiver_account_id").append(" TEXT,")
	    	 .append("receiver_id").append(" TEXT,")
	    	 .append("type").append(" TEXT,")
	    	 .append("text").append(" TEXT,")
	    	 .append("user_id").append(" TEXT,")
	    	 .append("source_id").append(" TEXT,")
	    	 .append("source_url").append(" TEXT,")
	    	 .append("readed").append(" TEXT,")
	         .append("sended_at").append(" TEXT,")
	         .append("readed_at").append(" TEXT")
	    	 .append(");");
	    	db.execSQL(notification_table.toString());
	    	
	    	//table:sina_weibo_status
	    	StringBuilder sina_weibo_status_table = new StringBuilder();
	    	sina_weibo_status_table.append("CREATE TABLE ").append("sina_weibo_status_table").append(" (")
	    	   .append("_id").append(" INTEGER PRIMARY KEY,")
	    	   .append("id").append(" TEXT,")
	    	   .append("status_text").append(" TEXT,")
	    	   .append("status_thumbnail_pic").append(" TEXT,")
	    	   .append("status_bmiddle_pic").append(" TEXT,")
	    	   .append("status_original_pic").append(" TEXT,")
	    	   .append("status_source").append(" TEXT,")
	    	   .append("status_retweeteds").append(" TEXT,")
	    	   .append("status_comments").append(" TEXT,")
	    	   .append("status_created_at").append(" TEXT,")
	    	   .append("status_user_url").append(" TEXT,")
	    	   .append("status_user_is_verified").append(" TEXT,")
	    	   .append("status_user_screen_name").append(" TEXT,")
	    	   .append("retweeted_status_text").append(" TEXT,")
	    	   .append("retweeted_status_thumbnail_pic").append(" TEXT,")
	    	   .append("retweeted_status_bmiddle_pic").append(" TEXT,")
	    	   .append("retweeted_status_original_pic").append(" TEXT,")
	    	   .append("retweeted_status_user_screen_name").append(" TEXT")
	    	   .append(");");
	     	db.execSQL(sina_weibo_status_table.toString());
	     	
	     	//table:buzz
	    	StringBuilder buzz_table = new StringBuilder();
	    	buzz_table.append("CREATE TABLE ").append("buzz_table").append(" (")
	    	   .append("_id").append(" INTEGER PRIMARY KEY,")
	    	   .append("id").append(" TEXT,")
	    	   .append("app_id").append(" TEXT,")
	    	   .append("account_id").append(" TEXT,")
	    	   .append("type").append(" TEXT,")
	    	   .append("text").append(" TEXT,")
	    	   .append("source_id").append(" TEXT,")
	    	   .append("source_url").append(" TEXT,")
	    	   .append("favorites_count").append(" TEXT,")
	    	   .append("reposts_count").append(" TEXT,")
	    	   .append("comments_count").append(" TEXT,")
	    	   .append("created_at").append(" TEXT,")
	    	   .append("distance").append(" TEXT,")
	    	   .append("user_id").append(" TEXT,")
	    	   .append("name").append(" TEXT,")
	    	   .append("avatar").append(" TEXT,")
	    	   .append("is_online").append(" TEXT,")
	    	   .append("signature").append(" TEXT,")
	    	   .append("introduction").append(" TEXT,")
	    	   .append("city").append(" TEXT")
	    	   .append(");");
	     	db.execSQL(buzz_table.toString());
	     	
	     //table:message
	    	StringBuilder message_table = new StringBuilder();
	    	message_table.append("CREATE TABLE ").append("message_table").append(" (")
	    	   .append("_id").append(" INTEGER PRIMARY KEY,")
	    	   .append("id").append(" TEXT,")
	    	   .append("app_id").append(" TEXT,")
	    	   .append("sender_account_id").append(" TEXT,")
	    	   .append("sender_id").append(" TEXT,")
	    	   .append("sender_name").append(" TEXT,")
	    	   .append("sender_avatar").append(" TEXT,")
	    	   .append("sender_gender").append(" TEXT,")
	    	   .append("receiver_account_id").append(" TEXT,")
	    	   .append("receiver_id").append(" TEXT,")
	    	   .append("receiver_name").append(" TEXT,")
	    	   .append("receiver_avatar").append(" TEXT,")
	    	   .append("receiver_gender").append(" TEXT,")
	    	   .append("type").append(" TEXT,")
	    	   .append("text").append(" TEXT,")
	    	   .append("source_id").append(" TEXT,")
	    	   .append("source_url").append(" TEXT,")
	    	   .append("readed").append(" TEXT,")
		       .append("sended_at").append(" TEXT,")
		       .append("readed_at").append(" TEXT")
	    	   .append(");");
	     	db.execSQL(message_table.toString());
	    }
	    
	    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	    {
	    	LogUtil.log(TAG, "OnUpgrade,oldVersion="+oldVersion+",newVersion="+newVersion);
	    	
	    	  // The tables are dropped rather than migrated, so an upgrade from any older version
	    	  // loses every cached row. IF EXISTS keeps the drop from failing when a table was
	    	  // never created.
	    	  db.execSQL("DROP TABLE IF EXISTS " + "notification_table");
	          db.execSQL("DROP TABLE IF EXISTS " + "sina_weibo_status_table");
	          db.execSQL("DROP TABLE IF EXISTS " + "buzz_table");
	          db.execSQL("DROP TABLE IF EXISTS " + "message_table");
	          onCreate(db);
	    }
	}
}
