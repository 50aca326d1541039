package com.dratelin.network;

/**
 * Result of an API operation.
 */
public interface Result {
}
