package pl.pelnofen.supersms;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Binder;
import android.os.IInterface;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.android.internal.telephony.ISms;

import java.lang.reflect.Proxy;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowServiceManager;

/**
 * The phone's parts that Robolectric lacks, for the tests only: an "isms" service so that
 * SmsManager can split and send, and the contacts and call log providers backed by SQLite.
 */
final class Phone {
	private Phone() {
	}

	/** An SMS service whose every boolean question answers false: plain SMS, no IMS. */
	static void addSmsService() {
		// One binder is shared, so asBinder always returns the same object.
		Binder binder = new Binder();
		IInterface sms = (IInterface) Proxy.newProxyInstance(ISms.class.getClassLoader(),
				new Class<?>[] { ISms.class }, (proxy, method, args) -> {
					switch (method.getName()) {
					case "asBinder":
						return binder;
					case "hashCode":
						// Object methods go by identity, so the proxy behaves in maps and
						// comparisons.
						return System.identityHashCode(proxy);
					case "equals":
						return proxy == args[0];
					case "toString":
						return "isms";
					}
					// A proxy that returns null for a primitive return type makes the caller throw
					// NullPointerException. So primitives get false or 0, and objects get null.
					Class<?> type = method.getReturnType();
					if (type == boolean.class) {
						return false;
					}
					if (type == int.class) {
						return 0;
					}
					return type == long.class ? (Object) 0L : null;
				});
		// "isms" is the service name that SmsManager looks up.
		ShadowServiceManager.addBinderService("isms", ISms.class, sms);
	}

	static Provider contacts() {
		// Both providers use one class under different authorities, and each gets its own
		// database.
		return Robolectric.setupContentProvider(Provider.class, ContactsContract.AUTHORITY);
	}

	static Provider callLog() {
		return Robolectric.setupContentProvider(Provider.class, CallLog.AUTHORITY);
	}

	/** A provider whose tables are named by the URI's path: contacts, data_phones, calls. */
	public static class Provider extends ContentProvider {
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			// A null path gives an in-memory database, which is lost with the provider.
			db = SQLiteDatabase.create(null);
			db.execSQL("CREATE TABLE contacts (_id INTEGER, display_name TEXT, has_phone_number INTEGER)");
			db.execSQL("CREATE TABLE data_phones (contact_id INTEGER, data1 TEXT)");
			db.execSQL("CREATE TABLE calls (name TEXT, number TEXT, date INTEGER, type INTEGER)");
			return true;
		}

		private static String table(Uri uri) {
			// For example, data/phones becomes data_phones, contacts stays contacts, and calls
			// stays calls.
			return String.join("_", uri.getPathSegments());
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return db.query(table(uri), projection, selection, args, null, null, order);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// The new row id is appended to the URI; a failed insert gives -1.
			return Uri.withAppendedPath(uri, Long.toString(db.insert(table(uri), null, values)));
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			// Update and delete change nothing and report 0 rows.
			return 0;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}
	}
}
