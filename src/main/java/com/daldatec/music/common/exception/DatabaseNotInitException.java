/*
 * Unchecked exception with the four standard RuntimeException constructors, each passing its
 * arguments straight to the superclass.
 */
package com.daldatec.music.common.exception;

public class DatabaseNotInitException extends RuntimeException {

	public DatabaseNotInitException() {
		super();
	}

	public DatabaseNotInitException(String detailMessage) {
		super(detailMessage);
	}

	public DatabaseNotInitException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public DatabaseNotInitException(Throwable throwable) {
		super(throwable);
	}

}
