package com.galneria.helpmeringreminder;

/** A billing request that could not be made, such as one before the store connection is set up. */
public class BillingException extends Exception
{
	BillingException(String message)
	{
		super(message);
	}
}
