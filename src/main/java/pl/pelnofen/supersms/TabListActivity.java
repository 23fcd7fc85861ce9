/*
 * Lets the user pick a phone number from either a phone-book tab or a recent-calls tab, returns it
 * to the calling activity in the result Intent under RESULT_INTENT, and then finishes. onCreate
 * builds the contacts adapter from ContactsContract and fills mData from the call log through
 * readCallLog before attaching CallLogAdapter. It then puts both existing ListViews into the
 * TabHost. mData is shared by readCallLog, CallLogAdapter and the call-log click listener, so a
 * list position in the call-log tab is always an index into mData.
 */
package pl.pelnofen.supersms;

import android.app.TabActivity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabListActivity extends TabActivity {
	/**
	 * Extra key under which the chosen number string is returned to the caller.
	 */
	public static final String RESULT_INTENT = "Result ksiazka";
	 /**
	  * Call-log entries in newest-first order with duplicates removed; filled once by readCallLog,
	  * then read by position by CallLogAdapter and onListCallLogClick.
	  */
	 private ArrayList<Store> mData = new ArrayList<Store>();
    @Override
	public void onCreate(Bundle savedInstanceState) {
        
		super.onCreate(savedInstanceState);
        setContentView(R.layout.tablist);
 
        // contacts list
        ListView contact_list = (ListView) findViewById(R.id.ListPhoneContacts);
        contact_list.setFastScrollEnabled(true);
        contact_list.setAdapter(getSimpleAdapter());

        // call log
        ListView mCallLogListView = (ListView) findViewById(R.id.ListCallLog);
        mCallLogListView.setFastScrollEnabled(true);
        
        // readCallLog must run before the adapter is attached, because CallLogAdapter takes its
        // count straight from mData.size() and is never told that the data changed.
        readCallLog();
        mCallLogListView.setAdapter(new CallLogAdapter(this));
        
        Resources res = getResources(); // Resource object to get Drawables
        TabHost tabHost = getTabHost();  // The activity TabHost
        TabHost.TabSpec spec;  // Resusable TabSpec for each tab
 
        // Initialize a TabSpec for each tab and add it to the TabHost
        
        spec = tabHost.newTabSpec("tag1").setIndicator(getString(R.string.TAB_PhoneBook),null).setContent(R.id.ListPhoneContacts);
        tabHost.addTab(spec);
        
        spec = tabHost.newTabSpec("tag2").setIndicator(getString(R.string.TAB_CallLog),null).setContent(R.id.ListCallLog);
        tabHost.addTab(spec);
       
 
        // Opens on the phone-book tab.
        tabHost.setCurrentTab(0);
        
        contact_list.setOnItemClickListener(onListClick);
        mCallLogListView.setOnItemClickListener(onListCallLogClick);
	}

    /**
     * Takes the number from the clicked row's ContactNUMBER view, so it returns the text shown
     * there: the contact's first number with dashes removed.
     */
    private OnItemClickListener onListClick = new OnItemClickListener() {
    	
        public void onItemClick(AdapterView<?> a, View v, int position, long id)
        {
            // funkcja implementująca wybranie numeru z ListView
        	
            TextView number = (TextView)v.findViewById(R.id.ContactNUMBER);
        	Intent i_result = new Intent();
			i_result.putExtra(RESULT_INTENT, number.getText().toString());
			// RESULT_OK plus the extra lets the caller read the number via RESULT_INTENT; finish
			// closes the picker at once.
			setResult(RESULT_OK,i_result);
			
			finish(); //koniec wykonywania aktywnosci
        }
    };

    /**
     * Indexes mData with the click position directly, which matches the rows because
     * CallLogAdapter renders mData.get(position) for each row.
     */
    private OnItemClickListener onListCallLogClick = new OnItemClickListener() {
    	
        public void onItemClick(AdapterView<?> a, View v, int position, long id)
        {
        	Intent i_result = new Intent();
			i_result.putExtra(RESULT_INTENT, mData.get(position).number);
			setResult(RESULT_OK,i_result);
			
			finish(); //koniec wykonywania aktywnosci
        }
    };

    /**
     * Walks every call-log row newest first ("date DESC") and keeps one Store per distinct
     * number-and-name pair, so the entry kept is the most recent call.
     */
    private void readCallLog() {
        Cursor c = getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, "date DESC");
        startManagingCursor(c);

        // getColumnIndex gives -1 for an absent column; the fields below then fall back to null, 0
        // or -1 instead of reading it.
        int nameColumn = c.getColumnIndex(CallLog.Calls.CACHED_NAME);
        int numberColumn = c.getColumnIndex(CallLog.Calls.NUMBER);
        int dateColumn = c.getColumnIndex(CallLog.Calls.DATE);
        int typeColumn = c.getColumnIndex(CallLog.Calls.TYPE);
        if (c.moveToFirst()) {
        	do {
                String name;
                if (nameColumn != -1) {
                    name = c.getString(nameColumn);
                } else {
                    name = null;
                }
                
                String number;
                if (numberColumn != -1) {
                    number = c.getString(numberColumn);
                } else {
                    number = null;
                }
                
                long date;
                if (dateColumn != -1) {
                    date = c.getLong(dateColumn);
                } else {
                    date = 0;
                }

                int type = -1;
                if (typeColumn != -1) {
                    type = c.getInt(typeColumn);
                }
                
                if (number != null)
                {
                	// Rows with an empty number or the exact value "-2" are skipped.
                	if (number.length() > 0 && !number.equals("-2"))
                	{ 
	                	// Linear scan of what is already kept: a row is a duplicate when the
	                	// numbers are equal and the names are equal or both null. Example: two
	                	// calls from 555 named "Ann" keep one entry, while a call from 555 with no
	                	// cached name adds a second one.
	                	boolean adds = true;
	                	for (Store i : mData)
		                	if (number.equals(i.number) && ( name != null && name.equals(i.name) || name == null && i.name == null))
		                	{
		                		adds= false;
		                		break;
		                	}
		                	
	                	if (adds)
	                		mData.add(new Store (name,number,type));
                	}
                }
        	} while (c.moveToNext());
        }
        
        // Stops managing the cursor before closing it, so the activity no longer tracks a cursor
        // that is closed here.
        stopManagingCursor(c);
        c.close();
    }
    
    /**
     * Queries all contacts sorted by display name. For each contact that has a non-null name and a
     * HAS_PHONE_NUMBER value of "1", it runs a second query on its phone rows. Each result becomes
     * a map with "name" and "number" keys, which the SimpleAdapter binds to ContactNAME and
     * ContactNUMBER.
     */
    private SimpleAdapter getSimpleAdapter()
    {
      List< Map<String, Object> > mNames = new ArrayList< Map<String, Object> >();
      
            ContentResolver cr = getContentResolver();
            Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI,
                    null, null, null, "DISPLAY_NAME");
            ArrayList<String> contact_names = new ArrayList<String>();
            if (cur.getCount() > 0) {
                while (cur.moveToNext()) {
                    String id = cur.getString(
                    		cur.getColumnIndex(ContactsContract.Contacts._ID));
                    String name = cur.getString(cur.getColumnIndex(
                            ContactsContract.Contacts.DISPLAY_NAME));

                    // HAS_PHONE_NUMBER is read as a string and compared with "1", ignoring case.
                    if (cur.getString( 
                        cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER.trim()))
                        	.equalsIgnoreCase("1")) {
	                    if (name != null)
	                    {
                            // One extra query per contact with a phone, filtered by CONTACT_ID
                            // with the id as the bound argument.
                            Cursor pCur = cr.query(
                                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 
                                    null, 
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID +" = ?", 
                                    new String[]{ id }, null);
                            // only the first number of the contact is used
                            if (pCur.moveToNext())
                            { 
	                            String PhoneNumber = pCur.getString( pCur.getColumnIndex(
	                                    ContactsContract.CommonDataKinds.Phone.NUMBER));
	                          	// Removes only dashes: "555-123-456" becomes "555123456", while
	                          	// spaces and other characters stay.
	                          	PhoneNumber = PhoneNumber.replaceAll("-","");
	                          	contact_names.add(name+":"+PhoneNumber);
	                        	
	                        	Map<String, Object> data = new HashMap<String, Object>();
	                        	data.put("name", name);
	                        	data.put("number", PhoneNumber);
	                        	mNames.add(data);
                            }
                            pCur.close();
                            pCur.deactivate();
	                    }
                    }
                }
              }
              cur.close();
              cur.deactivate();
              // Keys and view ids pair up by order: "name" goes to ContactNAME and "number" to
              // ContactNUMBER.
              SimpleAdapter adapter = new SimpleAdapter(this, mNames, R.layout.list_contact_item,
            		  new String[] {"name","number"},
            		  new int[] {R.id.ContactNAME,R.id.ContactNUMBER});
              return adapter;
           }
    /**
     * Caches a row's three TextViews in the row's tag, so recycled rows skip findViewById.
     */
    private final class ViewHolder {
        public TextView textViewName;
        public TextView textViewNameOneLine;
        public TextView textViewNumber;
    }

    private final class Store {

        /**
         * The name of the user (selected in the time the call was made).
         * This could be null if the user has deleted the contact now.
         */
        public final String name;

        /** The number of the user for the call */
        public final String number;

        /** The type of the call incoming or outgoing */
        public final int type;

        /**
         * Creates an call.
         * @param name    the name the user types at that time.
         * @param number  the number of the user.
         * @param type    the type of the call (incoming or outgoing).
         */
        public Store(String name, String number, int type) {
            this.name = name;
            this.number = number;
            this.type = type;
        }
    }

    /**
     * Renders mData in the same list_contact_item layout that the contacts tab uses.
     */
    private class CallLogAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public CallLogAdapter(Context context) {
        	super();
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
        	// The position doubles as the id, since entries carry no stable key.
        	return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	
            ViewHolder holder;
            // A null convertView means no recycled row is available, so one is inflated and its
            // holder is attached; otherwise the holder is taken back from the tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_contact_item, null);
                holder = new ViewHolder();
                holder.textViewName = (TextView) convertView.findViewById(R.id.ContactNAME);
                holder.textViewNumber = (TextView) convertView.findViewById(R.id.ContactNUMBER);
                holder.textViewNameOneLine = (TextView) convertView.findViewById(R.id.ContactNAME_ONE_LINE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Store store = mData.get(position);
            holder.textViewName.setText(store.name);
            holder.textViewNumber.setText(store.number);
            holder.textViewNameOneLine.setText(store.number);
            // A non-empty name shows the two-line form with name and number; otherwise only the
            // one-line number view is shown. INVISIBLE rather than GONE keeps the hidden views'
            // space in the layout.
            if (store.name != null && store.name.length() > 0) {
                holder.textViewName.setVisibility(View.VISIBLE);
                holder.textViewNumber.setVisibility(View.VISIBLE);
                holder.textViewNameOneLine.setVisibility(View.INVISIBLE);
            } else {
                holder.textViewName.setVisibility(View.INVISIBLE);
                holder.textViewNumber.setVisibility(View.INVISIBLE);
                holder.textViewNameOneLine.setVisibility(View.VISIBLE);
            }
            
            return convertView;
        }
    }

}
