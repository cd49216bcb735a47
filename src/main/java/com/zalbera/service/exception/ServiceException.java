/*
 * Unchecked exception that carries an integer error code. Each constructor that takes a code also
 * logs a warning under the runtime class name, so creating one logs even if it is never thrown.
 */
package com.zalbera.service.exception;

import com.zalbera.service.log.Logger;

public class ServiceException extends RuntimeException
{
	private static final long serialVersionUID = 1L;
	protected int errorCode;

	/**
	 * Leaves errorCode at 0 and logs nothing.
	 */
	public ServiceException()
	{

	}

	public int getErrorCode()
	{
		return errorCode;
	}

	public void setErrorCode(int errorCode)
	{
		this.errorCode = errorCode;
	}

	public ServiceException(int errorCode, String detailMessage)
	{
		super(detailMessage);
		this.errorCode = errorCode;
		Logger.w(getClass().getName(), detailMessage);
	}

	public ServiceException(int errorCode, Throwable throwable)
	{
		super(throwable);
		this.errorCode = errorCode;
		// A null throwable raises NullPointerException here, since its message is read for the
		// log.
		Logger.w(getClass().getName(), throwable.getLocalizedMessage(), throwable);
	}

	public ServiceException(int errorCode, String detailMessage,
			Throwable throwable)
	{
		super(detailMessage, throwable);
		this.errorCode = errorCode;
		Logger.w(getClass().getName(), detailMessage, throwable);
	}
}
