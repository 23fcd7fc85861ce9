/*
 * Runs an activation flow. The user enters a 9-character phone number, which is posted on a
 * background thread to a registration URL together with the device ID, model, OS release and an
 * application code. When the response's "ar" header matches the expected value, the flag in a
 * private single-row SQLite table is set to 1, and the dialogs are then shown on the UI thread
 * through a Handler. checkActivity reads that flag. onCreate calls startProgram directly, which
 * opens Logo and finishes this activity.
 */
package pl.pelnofen.supersms;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class LockActivity extends Activity implements View.OnClickListener{

	
	private EditText editPhone;
	private static final String debug = "LockActivity";
	/**
	 * The code is sent as form field "c"; the secure key and message key name the response headers
	 * that are read after the post.
	 */
	private static final String APLICATION_CODE = "YOUR_APPLICATION_CODE";
	private static final String APLICATION_SECURE_KEY = "ar",APLICATION_SECURE_VALUE = "YOUR_SECURE_VALUE";
	private static final String APLICATION_MESSAGE_KEY ="tr";
	/**
	 * The Handler is created on the UI thread when the activity is constructed, so runnables the
	 * worker thread posts to it can touch the dialogs.
	 */
	final Handler handler = new Handler();
	private AlertDialog dialogError;
	private AlertDialog dialogOk;
	private AlertDialog dialogBadNumber;
	private static final String URL = "http://activation.example/and/rgn.php";
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		
		super.onCreate(savedInstanceState);
		startProgram();
	}
	
	
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.Button_Aktywacja_Wyjscie:
			finish();
			break;
		case R.id.Button_Aktywacja_Aktywuj:
			
			final String number = editPhone.getText().toString();
			
			// Only the length is checked: "123456789" passes, while "+48123456789" (12 characters)
			// shows dialogBadNumber.
			if(number.length()!=9)
			{
				dialogBadNumber.show();
			}
			else
			{
				// progress dialog
				final ProgressDialog myProgressDialog = ProgressDialog.show(this,
						getString(R.string.Aktywacja_Prosze_zaczekac), getString(R.string.Aktywacja_Rejestruje), true);
				// The user cannot dismiss the progress dialog; only the runnable posted after the
				// request closes it.
				myProgressDialog.setCancelable(false);
				// The error text is reset before each attempt because an earlier response may have
				// replaced it with a server message.
				dialogError.setMessage(getString(R.string.Aktywacja_Error));
				new Thread(new Runnable() {
					@Override
					public void run() {
						
						boolean ok = false;
						DBAdapter db = null;
						try
						{
							HttpClient client = new DefaultHttpClient();
							HttpPost post = new HttpPost(URL);
							List<NameValuePair> formparams = new ArrayList<NameValuePair>();
							formparams.add(new BasicNameValuePair("p",number));
							formparams.add(new BasicNameValuePair("i",getIMEI()));
							formparams.add(new BasicNameValuePair("m",Build.MODEL));
							formparams.add(new BasicNameValuePair("v",Build.VERSION.RELEASE));
							formparams.add(new BasicNameValuePair("c",APLICATION_CODE));
							
				    		
							UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formparams);
							post.setEntity(entity);
							HttpResponse response=client.execute(post);
							Header[] headersSECURE = response.getHeaders(APLICATION_SECURE_KEY);
							Header[] headersMESSAGE = response.getHeaders(APLICATION_MESSAGE_KEY);
							// When a message header is present, its first value replaces the text
							// of both result dialogs, so whichever one is shown displays the
							// server's text.
							if(headersMESSAGE.length>0)
							{
								String message = headersMESSAGE[0].getValue();
								dialogError.setMessage(message);
								dialogOk.setMessage(message);
							}
							if(headersSECURE.length>0)
							{
								// Only an exact match on the first secure header sets the flag; if
								// the header is missing or has any other value, ok stays false.
								if(headersSECURE[0].getValue().equals(APLICATION_SECURE_VALUE))
								{		
									  db = new DBAdapter(LockActivity.this);
									  db.openToWrite();
									  db.updateData(1);
									  ok = true;
								}
								
							}
							
						}
						catch (Exception e) {
								
						}
						finally
						{
							// Closing in finally releases the helper whether the request
							// succeeded, failed or threw.
							if(db!=null){db.close();}
						}
						// Handler runs posts in order, so the progress dialog is dismissed before
						// the result dialog appears.
						handler.post(new Runnable() { @Override public void run() { myProgressDialog.dismiss(); } });
						if(ok)
							handler.post(new Runnable() { @Override public void run() { 	
								dialogOk.show();}});
						else
							handler.post(new Runnable() { @Override public void run() { dialogError.show(); } });	
				     }}).start();
				
			}
			
			break;

		}
		
	}
	
	
		
	/**
	 * Returns true only when the first row's first column is greater than 0; no row, a value of 0
	 * or any exception all give false.
	 */
	private boolean checkActivity()
	{
			DBAdapter db = new DBAdapter(this);
			Cursor c = null;
			try
			{
				db.openToRead();
				c = db.getData();
				if (c.moveToFirst() )
				{
					int iCode = c.getInt(0);
					if(iCode>0)
					{
						return true;
					}
					else
						return false;
				}
				else
					return false;
			}
			catch(Exception ex)
			{
				
			}
			finally
			{
				// Closing the helper closes its database; the cursor is released after that.
				if(db!=null){db.close();}
				if(c!=null){c.close();}
					
			}
			return false;
			
	}
	
	
	/**
	 * Returns the telephony device ID, or "" when it is null or empty, so the "i" form field never
	 * gets null.
	 */
	private String getIMEI()
	{
		TelephonyManager tm = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
        String deviceid = tm.getDeviceId();
        if(TextUtils.isEmpty(deviceid))
        {
        	deviceid = "";
        }
        	
        return deviceid;
		
	}
	
	private void startProgram()
	{
		startActivity(new Intent(this, Logo.class));	
		// Finishing after starting Logo removes this activity from the back stack.
		finish();
	}
	
	private AlertDialog getDialogError()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// An empty dialog is created from the builder, then its icon, title, message and button
		// are set on the dialog itself.
		final AlertDialog alertDialog = builder.create();
		alertDialog.setIcon(R.drawable.icon);
		alertDialog.setTitle(R.string.Aktywacja);
		alertDialog.setMessage(getString(R.string.Aktywacja_Error));
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,getString(R.string.Aktywacja_Button_Wroc),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				alertDialog.dismiss();
			}			
		});
		
		return alertDialog;
		
	}
	private AlertDialog getDialogOk()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final AlertDialog alertDialog = builder.create();
		alertDialog.setIcon(R.drawable.icon);
		alertDialog.setTitle(R.string.Aktywacja);
		alertDialog.setMessage(getString(R.string.Aktywacja_Ok));
		
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,getString(R.string.Aktywacja_Button_Ok),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Confirming success continues to the Logo screen and closes this activity.
				startProgram();
			}			
		});
		
		return alertDialog;
		
	}
	private AlertDialog getDialogBadNumber()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final AlertDialog alertDialog = builder.create();
		alertDialog.setIcon(R.drawable.icon);
		alertDialog.setTitle(R.string.Aktywacja);
		alertDialog.setMessage(getString(R.string.Aktywacja_Error_Number));
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,getString(R.string.Aktywacja_Button_Wroc),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				alertDialog.dismiss();
			}			
		});
		
		return alertDialog;
		
	}
	
	/**
	 * Wraps the activation database, a table holding one integer column. Callers must call
	 * openToRead or openToWrite before getData or updateData, and close afterwards.
	 */
	private class DBAdapter {

	    // Database fields
	    public static final String KEY_ACTIVATE = "activate";
	    
	    private static final String DATABASE_TABLE = "activatetab";
	    private static final int DATABASE_VERSION = 1;
	    
	    private SQLiteDatabase db;
	    private final Context context;
	    
	    private DatabaseHelper DBHelper;

	    public DBAdapter(Context ctx) 
	    {
	        this.context = ctx;
	        DBHelper = new DatabaseHelper(context);
	    }
	            
	    private static final String DATABASE_NAME = "activatedb";


	    private class DatabaseHelper extends SQLiteOpenHelper 
	    {
	        DatabaseHelper(Context context) 
	        {
	            super(context, DATABASE_NAME, null, DATABASE_VERSION);
	        }

	        
	        
	        @Override
	        public void onCreate(SQLiteDatabase db) 
	        {

	            // This runs only when the database file is first created; the single inserted row
	            // holding 0 gives getData a row to return and updateData a row to change.
	            db.execSQL("create table "+DATABASE_TABLE+" (" +KEY_ACTIVATE+" integer)");
	            ContentValues value = new ContentValues();
	            value.put(KEY_ACTIVATE, 0);
	            
	            db.insert(DATABASE_TABLE, null, value);
	            
	        }

	        @Override
	        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	        {      
	            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_NAME);
	            onCreate(db);
	        }
	    }    
	      
	    //---opens the database---
	    public DBAdapter openToWrite() throws SQLException 
	    {
	        // Opening may trigger the helper's onCreate or onUpgrade before it returns.
	        db = DBHelper.getWritableDatabase();
	        return this;
	    }
	    
	    public DBAdapter openToRead() throws SQLException 
	    {
	        db = DBHelper.getReadableDatabase();
	        return this;
	    }
	        
	    //---closes the database---    
	    public void close() 
	    {
	        DBHelper.close();
	    }
	    
	    public Cursor getData() 
	    {
	        return db.query(DATABASE_TABLE, new String[] {
	        		KEY_ACTIVATE 
	                }, null, null, null, null, null);
	
	    }
	    
	    
	    public int updateData(int Activate) 
	    {
	        ContentValues initialValues = new ContentValues();
	        initialValues.put(KEY_ACTIVATE, Activate);
	        

	        
	        // With no where clause every row is updated; returns the number of rows changed.
	        return db.update(DATABASE_TABLE, initialValues,null,null);
	    }
	                
	                
	}
}
