package com.zalsavo.faar.service;

/**
 * Marks a service that takes events of type T.
 */
public interface EventListener<T> {
}
