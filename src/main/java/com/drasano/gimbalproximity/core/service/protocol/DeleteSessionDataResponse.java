package com.drasano.gimbalproximity.core.service.protocol;

/**
 * The server's answer to a cleanup: how many stored items it deleted.
 */
public class DeleteSessionDataResponse
{
    private Integer deleted;

    public Integer getDeleted()
    {
        return deleted;
    }
}
