package com.drasano.gimbalproximity.core.service.protocol;

/**
 * A response without content: "{}" or an empty body.
 */
public class EmptyResponse
{
}
