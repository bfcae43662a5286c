/*
 * Checked exception that carries only a message string.
 */
package com.galneria.helpmeringreminder;

public class HelperException extends Exception
{
	HelperException(String message)
	{
		super(message);
	}
}
