package com.qualcomm.denali.cxsinterface;

/**
 * The answer to a contacts query. nStatus: 0 done, 1 not run, 3 no query could be built, 4 database
 * error. nConfidence is 0 until the contacts have been read once; nTimeStamp is the time (seconds) of
 * that reading.
 */
public class ContactsQueryResult {

    public long nTimeStamp;
    public int nConfidence;
    public int nStatus;
    public Entry[] results = new Entry[0];

    /** One contact or phone number and its number of interactions. */
    public static class Entry {
        public long nContactId;
        public String lookupKey;
        public String phoneNumber;
        public int nNumInteractions;
    }

    /** Makes room for n results, each an empty entry. */
    public void setResultCount(int n) {
        results = new Entry[n];
        for (int i = 0; i < n; i++) {
            results[i] = new Entry();
        }
    }
}
