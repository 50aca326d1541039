package com.qualcomm.denali.cxsinterface;

/**
 * The phone numbers the user deals with most; the parameters are those of ContactsQueryInterface.
 */
public interface PhoneNumbersQueryInterface {

    ContactsQueryResult GetTopPhoneNumbersByNumberOfCalls(int numberType, DenaliLocation loc, DenaliTimeWindow timeWindow, int limit);

    ContactsQueryResult GetTopPhoneNumbersByNumberOfMessages(int numberType, DenaliLocation loc, DenaliTimeWindow timeWindow, int limit);

    ContactsQueryResult GetTopPhoneNumbersByNumberOfInteractions(DenaliLocation loc, DenaliTimeWindow timeWindow, int limit);
}
