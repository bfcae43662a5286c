package com.galneria.helpmeringreminder;

/**
 * The store's answer to a billing request: its response code (0 is OK, 1 user cancelled, 2 to 8
 * the store's errors) and a text for the log.
 */
class BillingResult
{
    final int response;
    final String message;

    BillingResult(int response, String message)
    {
        this.response = response;
        this.message = message;
    }

    int getResponse()
    {
        return response;
    }

    boolean isSuccess()
    {
        return response == 0;
    }

    boolean isFailure()
    {
        return !isSuccess();
    }

    @Override
    public String toString()
    {
        return message + " (response " + response + ")";
    }
}
