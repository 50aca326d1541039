/*
 * Backs the call log, SMS and contacts authorities with one fake provider, hosts
 * ContactsPluginImpl with init then start, and checks its rankings through LibraryExample and the
 * plug-in's own query services. The provider chooses its rows by the URI's authority and, for
 * contacts, by the digits of the looked-up number. The fixture gives Ann 3 calls and 1 received
 * message, Bob 1 call and 2 sent messages, and one caller who matches no contact. Only the second
 * test calls process(); the third shows what queries answer before any run.
 */
package com.qualcomm.denali.contextEngineService;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.qualcomm.denali.cxsinterface.ContactsQueryResult;
import com.qualcomm.denali.cxsinterface.DenaliContextEngineServiceConstants;

import example.LibraryExample;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The contacts plug-in run as a context engine would host it (LibraryExample does the host's part),
 * over the call log, the SMS boxes and the contacts of Robolectric content providers. The library
 * needs no particular Application.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContactsPluginTest {

    /**
     * Fixed once at class load, so every row is only a few seconds old and falls inside any time
     * window.
     */
    private static final long NOW = System.currentTimeMillis();

    /** Calls: 3 with Ann, 1 with Bob; messages: Ann 1 received, Bob 2 sent; one unknown caller. */
    public static class PhoneProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            String authority = uri.getAuthority();
            if (CallLog.AUTHORITY.equals(authority)) {
                // The values are positional and follow the projection the plug-in passes, so a
                // change to the order of its columns would misplace them.
                MatrixCursor calls = new MatrixCursor(projection);
                calls.addRow(new Object[] {"555-0101", NOW - 1000, CallLog.Calls.INCOMING_TYPE, 60});
                calls.addRow(new Object[] {"555-0101", NOW - 2000, CallLog.Calls.OUTGOING_TYPE, 30});
                // Formatted differently from 555-0101 but with the same digits, so the contact
                // lookup still maps it to Ann and it counts as her third call.
                calls.addRow(new Object[] {"(555) 0101", NOW - 3000, CallLog.Calls.MISSED_TYPE, 0});
                calls.addRow(new Object[] {"555-0202", NOW - 4000, CallLog.Calls.INCOMING_TYPE, 10});
                calls.addRow(new Object[] {"555-0999", NOW - 5000, CallLog.Calls.INCOMING_TYPE, 10});
                return calls;
            }
            if ("sms".equals(authority)) {
                MatrixCursor messages = new MatrixCursor(projection);
                // Only a path ending in inbox gets the received message; any other SMS path gets
                // Bob's two messages.
                if (uri.getPath().endsWith("inbox")) {
                    messages.addRow(new Object[] {1, "555-0101", NOW - 6000});
                } else {
                    messages.addRow(new Object[] {2, "555-0202", NOW - 7000});
                    messages.addRow(new Object[] {3, "555-0202", NOW - 8000});
                }
                return messages;
            }
            MatrixCursor contact = new MatrixCursor(projection);
            // Non-digits are stripped from the looked-up number, so 555-0999 matches neither
            // branch and gets an empty cursor, which makes it an unknown caller.
            String digits = uri.getLastPathSegment().replaceAll("[^0-9]", "");
            if (digits.endsWith("0101")) {
                contact.addRow(new Object[] {11L, "ann"});
            } else if (digits.endsWith("0202")) {
                contact.addRow(new Object[] {22L, "bob"});
            }
            return contact;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private ContactsPluginImpl plugin;

    @Before
    public void hostThePlugin() {
        // One provider class is registered under all three authorities, and query() branches on
        // the authority it is given.
        Robolectric.setupContentProvider(PhoneProvider.class, CallLog.AUTHORITY);
        Robolectric.setupContentProvider(PhoneProvider.class, "sms");
        Robolectric.setupContentProvider(PhoneProvider.class, ContactsContract.AUTHORITY);
        plugin = new ContactsPluginImpl();
        // init must come before start; the plug-in gets the application and its own DB adapter.
        plugin.init(RuntimeEnvironment.getApplication(), new DenaliDBAdapter(RuntimeEnvironment.getApplication()));
        plugin.start();
    }

    /**
     * Ann has 3 calls plus 1 message, which makes 4, and Bob has 1 call plus 2 messages, which
     * makes 3; the unknown 555-0999 has no contact, so only two results come back, Ann first.
     */
    @Test
    public void ranksTheContactWithMostInteractionsFirst() {
        ContactsQueryResult top = LibraryExample.topContacts(RuntimeEnvironment.getApplication(), 5);

        assertEquals(0, top.nStatus);
        assertEquals(1, top.nConfidence);
        assertEquals(2, top.results.length);
        assertEquals(11L, top.results[0].nContactId);
        assertEquals("ann", top.results[0].lookupKey);
        assertEquals(4, top.results[0].nNumInteractions);
        assertEquals(22L, top.results[1].nContactId);
        assertEquals(3, top.results[1].nNumInteractions);
    }

    /**
     * process() is expected to ask for its next run about a day later, within five seconds, and
     * the query services then read the counts it stored.
     */
    @Test
    public void messagesAndCallsAreCountedApart() {
        // the next run is asked for a day later
        assertEquals(24L * 60 * 60 * 1000, plugin.process(), 5000);

        ContactsQueryResult sent = plugin.get_phoneNumbersQueryService().GetTopPhoneNumbersByNumberOfMessages(
                16, DenaliContextEngineServiceConstants.AnyPOI, DenaliContextEngineServiceConstants.AnyTimeWindow, -1);
        ContactsQueryResult calls = plugin.get_contactsQueryService().GetTopContactsByNumberOfCalls(
                0x18, DenaliContextEngineServiceConstants.AnyPOI, DenaliContextEngineServiceConstants.AnyTimeWindow, -1);

        // Only Bob has sent messages, and the number comes back as digits only, 5550202, with his
        // two messages.
        assertEquals(1, sent.results.length);
        assertEquals("5550202", sent.results[0].phoneNumber);
        assertEquals(2, sent.results[0].nNumInteractions);
        // message bits only, so no call query can be built
        assertEquals(3, calls.nStatus);
    }

    @Test
    public void queriesBeforeAnyRunHaveNoConfidence() {
        // No process() call has run in this test before the query.
        ContactsQueryResult top = plugin.get_contactsQueryService().GetTopContactsByNumberOfInteractions(
                DenaliContextEngineServiceConstants.AnyPOI, DenaliContextEngineServiceConstants.AnyTimeWindow, 5);

        assertEquals(0, top.nConfidence);
        // the interactions table does not exist yet
        assertEquals(4, top.nStatus);
    }
}
