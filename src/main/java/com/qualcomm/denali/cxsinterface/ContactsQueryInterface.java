package com.qualcomm.denali.cxsinterface;

/**
 * The contacts the user deals with most. numberType is a bit set: 1 incoming, 2 outgoing, 4 other
 * calls; 8 received, 16 sent messages. A limit of -1 means no limit.
 */
public interface ContactsQueryInterface {

    ContactsQueryResult GetTopContactsByNumberOfCalls(int numberType, DenaliLocation loc, DenaliTimeWindow timeWindow, int limit);

    ContactsQueryResult GetTopContactsByNumberOfMessages(int numberType, DenaliLocation loc, DenaliTimeWindow timeWindow, int limit);

    ContactsQueryResult GetTopContactsByNumberOfInteractions(DenaliLocation loc, DenaliTimeWindow timeWindow, int limit);
}
