package com.zalsavo.faar.service;

/**
 * The context a service runs in; held by the services for their calls.
 */
public class ServiceContext {

    public ServiceContext() {
    }
}
