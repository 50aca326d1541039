/*
 * Keeps a local table of phone calls and SMS messages and answers "top contacts" and "top phone
 * numbers" queries from it. init must run first: it stores the context and database adapter, sets
 * default task settings and creates the recurring task. start then launches the task and creates
 * the two query services. Each task run drops and refills ContactsInteractionsTable from the call
 * log and the SMS inbox and sent boxes, prunes rows older than the window, and stamps the
 * component timestamp. The query services build grouped SQL through ContactsQueryBuilder and copy
 * the ranked rows, with a status code, into a ContactsQueryResult.
 */
package com.qualcomm.denali.contextEngineService;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.CallLog;

import com.ralrelix.logging.LogLevelChecker;
import com.qlabs.sdk.SdkFactory;
import com.qualcomm.denali.cxsinterface.ContactsQueryInterface;
import com.qualcomm.denali.cxsinterface.ContactsQueryResult;
import com.qualcomm.denali.cxsinterface.DenaliContextEngineServiceConstants;
import com.qualcomm.denali.cxsinterface.DenaliLocation;
import com.qualcomm.denali.cxsinterface.DenaliTimeWindow;
import com.qualcomm.denali.cxsinterface.PhoneNumbersQueryInterface;

public class ContactsPluginImpl implements DenaliContextEnginePlugin {
	public static final LogLevelChecker privateLogger = SdkFactory.getLogger(ContactsPluginImpl.class.getName());
	
	/**
	 * Class.toString gives "class " followed by the full class name; this string is the key for
	 * the version record, the timestamp the task writes after a successful run, and the timestamp
	 * the query services read back.
	 */
	private final String componentName = this.getClass().toString();
	private Context context;
	private DenaliDBAdapter dbAdapter;
	private ContactsInteractionsTask interactionsTask;
	private ContactsQueryService contactsQueryService;
	private PhoneNumbersQueryService phoneNumbersQueryService;
	
	/**
	 * Holds the task settings; setConfig stores String values here and startTask reads them back
	 * with getAsInteger, which parses strings into Integers.
	 */
	private final ContentValues configValues = new ContentValues();
	
	/*
	 * Accessors for the query service implementations of this plug-in  
	 */
	public ContactsQueryService get_contactsQueryService() {
		// Both accessors return null until start() has created the services.
		return contactsQueryService;
	}

	public PhoneNumbersQueryService get_phoneNumbersQueryService() {
		return phoneNumbersQueryService;
	}
		
	// In Plugin contract
	@Override
	public void init(Context context, DenaliDBAdapter dbAdapter) {
		this.context = context;
		// 60*24*60*1000 = 86,400,000 ms, so by default the task is scheduled once a day.
		this.configValues.put("computeIntervalMS", Integer.valueOf(60 * 24 * 60 * 1000));
		this.configValues.put("computeRunTime", Integer.valueOf(0));
		// 60*2*1000 = 120,000 ms, a two-minute retry delay.
		this.configValues.put("computeRetryIntervalMS", Integer.valueOf(60 * 2 * 1000));
		// 60*60*24*30 = 2,592,000 seconds, a 30-day window; rows older than this are pruned after
		// each import.
		this.configValues.put("dataLoggerWindowSeconds", Integer.valueOf(60 * 60 * 24 * 30));
		
		this.dbAdapter = dbAdapter;
		this.dbAdapter.recordComponentVersion(componentName, "1.0.0a1");
		
		// The task is created here, not in start(), so start, stop, setConfig and process all need
		// init to have run first.
		interactionsTask = new ContactsInteractionsTask();
		interactionsTask.dbAdapter = this.dbAdapter;				
	}
	
	// In Plugin contract
	@Override
	public void start() {
		// The task is started before the query services exist, so a query made in between finds
		// them null.
		startTask();
		
		contactsQueryService = new ContactsQueryService();
		phoneNumbersQueryService = new PhoneNumbersQueryService();				
	}
	
	/**
	 * Starts the interactions task with the current configuration values.
	 */
	private void startTask() {
		// Copies every setting into the task before Start, so a restarted task picks up values
		// changed by setConfig.
		interactionsTask._taskRunIntervalMS = this.configValues.getAsInteger("computeIntervalMS");
		interactionsTask._taskRunTimeParam = this.configValues.getAsInteger("computeRunTime");
		interactionsTask._taskRetryDelayMS = this.configValues.getAsInteger("computeRetryIntervalMS");		
		interactionsTask.windowSeconds = this.configValues.getAsInteger("dataLoggerWindowSeconds");
		interactionsTask.Start();
	}

	// In Plugin contract
	@Override
	public void stop() {
		interactionsTask.Stop();
	}
	
	// In Plugin contract
	@Override
	public void setConfig(String[][] params) {
		// Each entry is read as a {key, value} pair with both parts trimmed; a later entry with
		// the same key overwrites the earlier one.
		for (String[] param : params) {
			this.configValues.put(param[0].trim(), param[1].trim());
		}

		// if the config changes while the task is running,
		// then make sure to abort all queued tasks and retask it.
		if (interactionsTask.isRunning()){
			// Stop comes before startTask so the running schedule is cleared before the task is
			// restarted with the new settings.
			interactionsTask.Stop();
			startTask();
		}		
	}
	
	// In Plugin contract
	@Override
	public long process() {
		// Delegates one processing step to the recurring task and returns its value unchanged.
		return interactionsTask.ProcessTask();
	}
		
	/**
	 * Builds the SELECT for every query method: rows of ContactsInteractionsTable grouped by
	 * contactId or number, counted, and ordered by that count, largest first.
	 */
	static final class ContactsQueryBuilder {
		/**
		 * COUNT(*) is the fourth column, which is why the ORDER BY below is "4 DESC" and readers
		 * take the count from cursor column 3.
		 */
		private static String[] _columns = new String[] {
			"contactId", "lookupKey", "number", "COUNT(*)",
		};
		
		public static String buildQuery(DenaliDBAdapter dbAdapter, String groupBy, int numberType, DenaliLocation loc, DenaliTimeWindow timeWindow, int limit) 
			throws IllegalArgumentException {
			
			// -1 means no location filter; a specific location that maps to no cluster makes the
			// method return null, which callers report as status 3.
			int clusterId = -1;
			if (!loc.equals(DenaliContextEngineServiceConstants.AnyPOI)) {
				clusterId = CommonUtils.POIToClusterId(dbAdapter, loc);
				if (clusterId < 0) {
					return null;
				}				
			}
			
			StringBuffer tables = new StringBuffer("ContactsInteractionsTable");		
			// With a cluster, the durations table is joined as vd so that only interactions inside
			// that cluster's time spans are counted.
			if (clusterId >= 0)
				tables.append(",VUInferenceEngineDurations vd");
			
			// The grouping column also has to be greater than zero, so the same name serves both
			// the WHERE and the GROUP BY.
			StringBuffer clauses = new StringBuffer("(" + groupBy + ">0)");
			if (numberType > 0) {
				// The leading 0 lets each selected type begin with OR; for numberType 5 the clause
				// becomes "(contactId>0) AND (0 OR type=1 OR type=4)". numberType 0 adds no type
				// filter at all.
				clauses.append(" AND (0");				
				// bits 1, 2 and 4 select call types
				if ((numberType & 1) != 0) clauses.append(" OR type=1");
				if ((numberType & 2) != 0) clauses.append(" OR type=2");				
				if ((numberType & 4) != 0) clauses.append(" OR type=4");
				// bits 8 and 16 select received and sent messages
				if ((numberType & 8) != 0) clauses.append(" OR type=8");
				if ((numberType & 16) != 0) clauses.append(" OR type=16");
				clauses.append(")");
			}			
			if (clusterId >= 0) {
				clauses.append(" AND (timestamp>=vd.startTime");
				clauses.append(" AND timestamp<=vd.endTime");
				clauses.append(" AND vd.clusterId=" + clusterId);
				clauses.append(")");
			}
			
			// The time window is turned into a seconds interval and tested against normalizedTime,
			// the value the task derives with GetTOW rather than the raw timestamp.
			if (!timeWindow.equals(DenaliContextEngineServiceConstants.AnyTimeWindow)) {
				long secondsInterval[] = new long[2];
				CommonUtils.DenaliTimeWindowToSeconds(timeWindow, secondsInterval);
				clauses.append(" AND (" + CommonUtils.GetQueryStringDBIsInRange("normalizedTime", secondsInterval) + ")");
			}	
		
			String limitString = null;
			// A limit of zero or less leaves the LIMIT clause out.
			if (limit > 0)
				limitString = Integer.toString(limit);

			String query = SQLiteQueryBuilder.buildQueryString(false, tables.toString(), _columns, clauses.toString(), groupBy, null, "4 DESC", limitString);
			
			return query;
		}
	}
	
	/**
	 * Recurring job that rebuilds the interactions table from the call log and SMS providers; it
	 * shares the outer plug-in's context and component name.
	 */
	class ContactsInteractionsTask extends DenaliContextEngineRecurringTask {		
		private LogLevelChecker logger = SdkFactory.getLogger(ContactsInteractionsTask.class.getName());
		private ContactsPluginImpl plugin = ContactsPluginImpl.this;		
		private DenaliDBAdapter dbAdapter;
		/**
		 * Overwritten by startTask from the dataLoggerWindowSeconds setting.
		 */
		public int windowSeconds = 60 * 60 * 24 * 30;
		
		@Override
		public boolean Run() {
			boolean success = false;

			try {
				// Each run drops and recreates the table, so it is a full rebuild rather than an
				// incremental import; if the recreate fails, nothing is imported and the run
				// reports failure.
				DBUtil.recreate(dbAdapter._database, "ContactsInteractionsTable", DenaliContextEngineConstants.ContactsInteractionTableSchema);
			} catch (SQLiteException e) {
				return success;
			}
		
			success = insertCallLogs();			
			// The && skips the SMS import when the call-log import failed.
			success = success && insertSmsMessages();
			
			if (success) {
				// Only a fully successful run updates the timestamp; query results get confidence
				// 0 while it still reads -1.
				dbAdapter.updateComponentTimestamp(plugin.componentName, System.currentTimeMillis()/1000);
			}
			
			return success;
		}
		
		private boolean insertCallLogs() {
			boolean success = true;
			String calllogColumns[] = new String[] {
				CallLog.Calls.NUMBER,
				CallLog.Calls.DATE,
				CallLog.Calls.TYPE, 
				CallLog.Calls.DURATION
			};
			
			// Queries the call log newest first; a null cursor makes the import fail without
			// touching the table.
			Cursor calllogCursor = context.getContentResolver().query(
					CallLog.Calls.CONTENT_URI, calllogColumns,
					null, null, 
					CallLog.Calls.DATE + " DESC");
			
			if (calllogCursor == null) {
				return false;
			}
			
			// All rows are inserted inside one transaction; if an SQLiteException interrupts the
			// loop, setTransactionSuccessful is not reached and endTransaction rolls the batch
			// back.
			if (calllogCursor.getCount() != 0)
			{
				dbAdapter._database.beginTransaction();
				
				try {
					while (calllogCursor.moveToNext())
					{
						String number = calllogCursor.getString(0);
						CommonUtils.ContactIdentifier contactIdentifier = CommonUtils.ContactIdentiferByPhoneNumber(context, number);			
						// The provider's DATE is in milliseconds, so dividing by 1000 stores
						// seconds, the unit the prune cutoff and the time-window filter use.
						long timestamp = calllogCursor.getLong(1) / 1000; // convert from milliseconds
						long normalizedTime = CommonUtils.GetTOW(timestamp);
						int numberType = calllogCursor.getInt(2);
						
						// Maps provider call types onto the bits buildQuery filters on: incoming
						// becomes 1, outgoing 2, and any other type, such as missed, 4.
						if (CallLog.Calls.INCOMING_TYPE == numberType) 
							numberType = 1;
						else if (CallLog.Calls.OUTGOING_TYPE == numberType)
							numberType = 2;
						else 
							numberType = 4;					
					
						ContentValues contentValues = new ContentValues();
						contentValues.put("contactId", contactIdentifier.nContactId);
						contentValues.put("lookupKey", contactIdentifier.lookupKey);
						contentValues.put("number", CommonUtils.CleanPhoneNumber(number));
						contentValues.put("timestamp", timestamp);
						contentValues.put("normalizedTime", normalizedTime);
						contentValues.put("length", calllogCursor.getInt(3));
						contentValues.put("type", numberType);
												
						dbAdapter._database.insert("ContactsInteractionsTable", null, contentValues);
					}
					
					dbAdapter._database.setTransactionSuccessful();
				} catch (SQLiteException e) {
					success = false;
					}			
				finally {					
					dbAdapter._database.endTransaction();
				}
			}
			
			// Pruning runs even when the cursor was empty or the insert failed, and before the
			// cursor is closed.
			pruneOldInteractions();
			calllogCursor.close();
			
			return success;
		}
		
		private boolean insertSmsMessages() {
			boolean success = true;
			Uri smsUrl = Uri.parse("content://sms");
			// Index 0 reads the inbox and index 1 the sent box; the same index picks the stored
			// type from the array below.
			Uri smsSelectUrl[] = new Uri[] {Uri.withAppendedPath(smsUrl, "inbox"), Uri.withAppendedPath(smsUrl, "sent")};
			String smsColumns[] = new String[] {
				"_id", "address", "date"
			};
			
			// received messages are stored as type 8, sent messages as type 16
			int[] numberType = new int[] {8, 16};
			// Each box is imported in its own transaction, so when the sent-box query returns null
			// or fails, the inbox rows already committed stay in the table.
			for (int selectUri=0; selectUri <= 1; selectUri++) {
				Cursor smsCursor = context.getContentResolver().query(
						smsSelectUrl[selectUri], 
						smsColumns,
						null,
						null,
						"_id ASC");
				
				if (smsCursor == null) {
					return false;
				}
				
				if (smsCursor.getCount() != 0) {					
					dbAdapter._database.beginTransaction();
					
					try {
						while (smsCursor.moveToNext()) {
							// The SMS date is also in milliseconds and is stored in seconds.
							long timestamp = smsCursor.getLong(2) / 1000; // convert to seconds
							long normalizedTime = CommonUtils.GetTOW(timestamp);			
							String number = smsCursor.getString(1);
							// A message with no address keeps a default identifier and is stored
							// under the number "Unknown".
							CommonUtils.ContactIdentifier contactId = new CommonUtils.ContactIdentifier();
							
							if (number != null) {
								contactId = CommonUtils.ContactIdentiferByPhoneNumber(plugin.context, number);
							}
							else {
								number = "Unknown";
							}
						
							ContentValues contentValues = new ContentValues();
							contentValues.put("contactId", contactId.nContactId);
							contentValues.put("lookupKey", contactId.lookupKey);
							contentValues.put("number", CommonUtils.CleanPhoneNumber(number));
							contentValues.put("timestamp", timestamp);
							contentValues.put("normalizedTime", normalizedTime);
							// Messages have no duration, so length is always 0.
							contentValues.put("length", 0);
							contentValues.put("type", numberType[selectUri]);
												
							dbAdapter._database.insert("ContactsInteractionsTable", null, contentValues);
						}
						
						dbAdapter._database.setTransactionSuccessful();						
					} catch (SQLiteException e) {
						success = false;
					} finally {
						dbAdapter._database.endTransaction();
					}
				}
				
				pruneOldInteractions();	
				smsCursor.close();
				
				if (!success) {
					// A failed inbox import stops the loop, so the sent box is not read.
					break;
				}
			} // for each sms selectURI
			
			return success;
		}
		
		private void pruneOldInteractions() {
			// Cutoff is now in seconds minus the window; with now at 3,000,000 s and the default
			// 2,592,000 s window, rows with a timestamp below 408,000 are deleted.
			long cutoffTime = (long)(System.currentTimeMillis() / 1000.0) - windowSeconds;	
			
			try {
				// Called after each batch, so rows just imported but older than the window are
				// removed straight away.
				dbAdapter._database.delete("ContactsInteractionsTable", "timestamp < " + cutoffTime, null);
			} catch (SQLiteException e) {
				// a failed prune leaves the older rows in place
			}
		}
	}	
	
	/**
	 * Ranks contacts by grouping interactions on contactId; each method fills a
	 * ContactsQueryResult the same way and differs only in the type mask applied.
	 */
	public class ContactsQueryService implements ContactsQueryInterface {		
		private ContactsPluginImpl plugin = ContactsPluginImpl.this;
	
		@Override
		public ContactsQueryResult GetTopContactsByNumberOfCalls(int numberType, DenaliLocation loc,
				DenaliTimeWindow timeWindow, int limit) {
			ContactsQueryResult result = new ContactsQueryResult();
			result.nTimeStamp = plugin.dbAdapter.getComponentTimestamp(plugin.componentName);
			// A timestamp of -1 means no successful run has been recorded, so confidence is 0;
			// otherwise it is 1.
			result.nConfidence = (result.nTimeStamp == -1) ? 0 : 1;
			// Status codes used here: 1 before any query, 3 when no SQL could be built, 0 once the
			// query has run, and 4 on an SQLiteException.
			result.nStatus = 1;
			result.setResultCount(0);
			String sql = null;

			try {
				// Keeps only the call bits 1, 2 and 4; for numberType 9 this leaves 1, incoming
				// calls, and a mask with no call bits produces status 3.
				numberType = numberType & 7; // call types only
				if (numberType != 0) {
					sql = ContactsQueryBuilder.buildQuery(plugin.dbAdapter,
							"contactId",
							numberType,
							loc,
							timeWindow,
							limit);
				}				
				
				if (sql == null) {
					result.nStatus = 3;
					return result;
				}
				
				Cursor cursor = null;
				cursor = plugin.dbAdapter._database.rawQuery(sql, null);
				result.nStatus = 0;
				
				// An empty cursor leaves the result count at 0 while status stays 0.
				if (cursor.moveToFirst()) {
					int rowCount = cursor.getCount();
					// -1 means no cap here; a positive limit is already in the SQL, and a limit of
					// 0 caps the count at 0 even though the SQL then has no LIMIT.
					if (limit != -1) {
						rowCount = Math.min(rowCount, limit);
					}
					
					result.setResultCount(rowCount);
					
					for (int i=0; i < rowCount; i++) {
						// Columns follow buildQuery's order: contactId, lookupKey, number, then
						// the count.
						result.results[i].nContactId = cursor.getLong(0);					
						result.results[i].lookupKey = new String(cursor.getString(1));
						result.results[i].phoneNumber = new String(cursor.getString(2));
						result.results[i].nNumInteractions = cursor.getInt(3);
						cursor.moveToNext();
					}
				} 
				
				cursor.close();
			} catch (SQLiteException e) {
				result.nStatus = 4;
			}
			
			return result;
		}

		@Override
		public ContactsQueryResult GetTopContactsByNumberOfMessages(int numberType, DenaliLocation loc,
				DenaliTimeWindow timeWindow, int limit) {
			ContactsQueryResult result = new ContactsQueryResult();
			result.nTimeStamp = plugin.dbAdapter.getComponentTimestamp(plugin.componentName);
			result.nConfidence = (result.nTimeStamp == -1) ? 0 : 1;		
			result.nStatus = 1;
			result.setResultCount(0);
			String sql = null;

			try {
				// 0x18 keeps only bits 8 and 16, received and sent messages; for numberType 9 this
				// leaves 8, received messages.
				numberType = numberType & 0x18; // message types only
				if (numberType != 0) {
					sql = ContactsQueryBuilder.buildQuery(plugin.dbAdapter,
							"contactId",
							numberType,
							loc,
							timeWindow,
							limit);
				}				
				
				if (sql == null) {
					result.nStatus = 3;
					return result;
				}
				
				Cursor cursor = null;
				cursor = plugin.dbAdapter._database.rawQuery(sql, null);
				result.nStatus = 0;
				
				if (cursor.moveToFirst()) {
					int rowCount = cursor.getCount();
					if (limit != -1) {
						rowCount = Math.min(rowCount, limit);
					}
					
					result.setResultCount(rowCount);
					
					for (int i=0; i < rowCount; i++) {
						result.results[i].nContactId = cursor.getLong(0);						
						result.results[i].lookupKey = new String(cursor.getString(1));
						result.results[i].phoneNumber = new String(cursor.getString(2));
						result.results[i].nNumInteractions = cursor.getInt(3);
						cursor.moveToNext();
					}
				} 
				
				cursor.close();
			} catch (SQLiteException e) {
				result.nStatus = 4;
			}
			
			return result;
		}

		@Override
		public ContactsQueryResult GetTopContactsByNumberOfInteractions(
				DenaliLocation loc, DenaliTimeWindow timeWindow, int limit) {
			ContactsQueryResult result = new ContactsQueryResult();			
			result.nTimeStamp = plugin.dbAdapter.getComponentTimestamp(plugin.componentName);
			result.nConfidence = (result.nTimeStamp == -1) ? 0 : 1;						
			result.nStatus = 1;
			result.setResultCount(0);
			
			String sql = null;

			try {
				// Passing 0 as the type skips the type filter, so calls and messages are counted
				// together.
				sql = ContactsQueryBuilder.buildQuery(plugin.dbAdapter,
						"contactId",
						0,
						loc,
						timeWindow,
						limit);
				
				if (sql == null) {
					result.nStatus = 3;
					return result;
				}
				
				Cursor cursor = null;
				cursor = plugin.dbAdapter._database.rawQuery(sql, null);
				result.nStatus = 0;
				
				if (cursor.moveToFirst()) {
					int rowCount = cursor.getCount();
					if (limit != -1) {
						rowCount = Math.min(rowCount, limit);
					}
					
					result.setResultCount(rowCount);
					
					for (int i=0; i < rowCount; i++) {
						result.results[i].nContactId = cursor.getLong(0);						
						result.results[i].lookupKey = new String(cursor.getString(1));
						result.results[i].phoneNumber = new String(cursor.getString(2));
						result.results[i].nNumInteractions = cursor.getInt(3);
						cursor.moveToNext();
					}
				} 
				
				cursor.close();
			} catch (SQLiteException e) {
				result.nStatus = 4;
			}
			
			return result;
		}
	}
	
	/**
	 * Same ranking as ContactsQueryService but grouped on the cleaned phone number, so one contact
	 * with several numbers gives several rows.
	 */
	public class PhoneNumbersQueryService implements PhoneNumbersQueryInterface {
		private ContactsPluginImpl plugin = ContactsPluginImpl.this;
		
		@Override
		public ContactsQueryResult GetTopPhoneNumbersByNumberOfCalls(int numberType, DenaliLocation loc, DenaliTimeWindow timeWindow, int limit) {
			ContactsQueryResult result = new ContactsQueryResult();
			result.nTimeStamp = plugin.dbAdapter.getComponentTimestamp(plugin.componentName);
			result.nConfidence = (result.nTimeStamp == -1) ? 0 : 1;
			result.nStatus = 1;
			result.setResultCount(0);
			
			String sql = null;

			try {
				numberType = numberType & 7; // call types only
				if (numberType != 0) {
					// With GROUP BY number, SQLite takes contactId and lookupKey from one row of
					// each group.
					sql = ContactsQueryBuilder.buildQuery(plugin.dbAdapter,
							"number",
							numberType,
							loc,
							timeWindow,
							limit);
				}				
				
				if (sql == null) {
					result.nStatus = 3;
					return result;
				}
				
				Cursor cursor = null;
				cursor = plugin.dbAdapter._database.rawQuery(sql, null);
				result.nStatus = 0;
				
				if (cursor.moveToFirst()) {
					int rowCount = cursor.getCount();				
					if (limit != -1) {
						rowCount = Math.min(rowCount, limit);
					}
					
					result.setResultCount(rowCount);
					
					for (int i=0; i < rowCount; i++) {
						result.results[i].nContactId = cursor.getLong(0);						
						result.results[i].lookupKey = new String(cursor.getString(1));
						result.results[i].phoneNumber = new String(cursor.getString(2));
						result.results[i].nNumInteractions = cursor.getInt(3);
						cursor.moveToNext();
					}
				} 
				
				cursor.close();
			} catch (SQLiteException e) {
				result.nStatus = 4;
			}
			
			return result;
		}
		
		@Override
		public ContactsQueryResult GetTopPhoneNumbersByNumberOfMessages(int numberType, DenaliLocation loc, DenaliTimeWindow timeWindow, int limit) {
			ContactsQueryResult result = new ContactsQueryResult();
			result.nTimeStamp = plugin.dbAdapter.getComponentTimestamp(plugin.componentName);
			result.nConfidence = (result.nTimeStamp == -1) ? 0 : 1;
			result.nStatus = 1;
			result.setResultCount(0);
			String sql = null;

			try {
				// Message bits only, as in the contact version.
				numberType = numberType & 0x18; // message types only
				if (numberType != 0) {
					sql = ContactsQueryBuilder.buildQuery(plugin.dbAdapter,
							"number",
							numberType,
							loc,
							timeWindow,
							limit);
				}				
				
				if (sql == null) {
					result.nStatus = 3;
					return result;
				}
				
				Cursor cursor = null;
				cursor = plugin.dbAdapter._database.rawQuery(sql, null);
				result.nStatus = 0;
				
				if (cursor.moveToFirst()) {
					int rowCount = cursor.getCount();				
					if (limit != -1) {
						rowCount = Math.min(rowCount, limit);
					}
					
					result.setResultCount(rowCount);
					
					for (int i=0; i < rowCount; i++) {
						result.results[i].nContactId = cursor.getLong(0);						
						result.results[i].lookupKey = new String(cursor.getString(1));
						result.results[i].phoneNumber = new String(cursor.getString(2));
						result.results[i].nNumInteractions = cursor.getInt(3);
						cursor.moveToNext();
					}
				} 
				
				cursor.close();
			} catch (SQLiteException e) {
				result.nStatus = 4;
			}
			
			return result;
		}

		@Override
		public ContactsQueryResult GetTopPhoneNumbersByNumberOfInteractions(DenaliLocation loc,
				DenaliTimeWindow timeWindow, int limit) {
			ContactsQueryResult result = new ContactsQueryResult();
			result.nTimeStamp = plugin.dbAdapter.getComponentTimestamp(plugin.componentName);
			result.nConfidence = (result.nTimeStamp == -1) ? 0 : 1;
			result.nStatus = 1;
			result.setResultCount(0);
			String sql = null;

			try {
				// Type 0 counts calls and messages together, grouped by number.
				sql = ContactsQueryBuilder.buildQuery(plugin.dbAdapter,
						"number",
						0,
						loc,
						timeWindow,
						limit);
				
				if (sql == null) {
					result.nStatus = 3;
					return result;
				}
				
				Cursor cursor = null;
				cursor = plugin.dbAdapter._database.rawQuery(sql, null);
				result.nStatus = 0;
				
				if (cursor.moveToFirst()) {
					int rowCount = cursor.getCount();
					if (limit != -1) {
						rowCount = Math.min(rowCount, limit);
					}
					
					result.setResultCount(rowCount);
					
					for (int i=0; i < rowCount; i++) {
						result.results[i].nContactId = cursor.getLong(0);						
						result.results[i].lookupKey = new String(cursor.getString(1));
						result.results[i].phoneNumber = new String(cursor.getString(2));
						result.results[i].nNumInteractions = cursor.getInt(3);
						cursor.moveToNext();
					}
				} 
				
				cursor.close();
			} catch (SQLiteException e) {
				result.nStatus = 4;
			}
			
			return result;
		}
	}
}
