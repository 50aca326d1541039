package com.zalsavo.faar.service;

/**
 * Base of the event services, which tell it of each event they record; nothing registers to hear of
 * them here, so there is no one to hand the event to.
 */
public abstract class BaseEventCache<T> {

    protected void notifyEventListeners(T event) {
    }
}
