package com.sollera.tig.utils.auth.core;

/**
 * Unchecked, so factory errors propagate without throws clauses. Message and cause are kept in
 * their own fields and are not passed to RuntimeException, so read them through getErrorMessage
 * and getErrorCause.
 */
public class AuthUtilsException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	String errorCode = null;
	String errorMessage = null;
	Exception errorCause = null;
	Object[] errorArgs = null;

	public AuthUtilsException() {
		// Empty strings rather than nulls, so dump() still prints both lines.
		this.errorCode = "";
		this.errorMessage = "";
		this.errorCause = null;
		this.errorArgs = null;
	}

	/**
	 * This constructor can be used to pass an error code and message to create
	 * and throw a new AuthUtilsException.
	 * 
	 * @param errorCode
	 * @param errorMsg
	 */
	public AuthUtilsException(String errorCode, String errorMsg) {
		this.errorCode = errorCode;
		this.errorMessage = errorMsg;
		this.errorCause = null;
		this.errorArgs = null;
	}

	/**
	 * This constructor can be used to create (and throw) a new
	 * AuthUtilsException when it is required to pass errorCode, errorMessage,
	 * and the underlying cause(other response codes, Exceptions, etc...) that
	 * has been caught.
	 * 
	 * @param errCode -
	 *            String error code
	 * @param errorMsg -
	 *            String error message
	 * @param e -
	 *            Exception caught earlier. May be of any type...
	 */
	public AuthUtilsException(String errCode, String errorMsg, Exception e) {
		this.errorCode = errCode;
		this.errorMessage = errorMsg;
		this.errorCause = e;
		this.errorArgs = null;
	}
	
	/**
	 * This constructor can be used to create (and throw) a new
	 * AuthUtilsException when it is required to pass an error code and an
	 * Exception(other response codes, Exceptions, etc...) that has been caught.
	 * 
	 * @param errCode -
	 *            String error code
	 * @param e -
	 *            Exception caught earlier. May be of any type...
	 */
	public AuthUtilsException(String errCode, Exception e) {
		// With a null exception, errorMessage and errorCause stay null.
		this.errorCode = errCode;
		if (e != null) {
			this.errorMessage = e.getMessage();
			this.errorCause = e;
		}
		this.errorArgs = null;
	}
	
	/**
	 * This constructor can be used to create (and throw) a new
	 * AuthUtilsException when it is required to pass an error code, error
	 * arguments and an Exception(other response codes, Exceptions, etc...)
	 * that has been caught.
	 * 
	 * @param errCode -
	 *            String error code
	 * @param errArgs -
	 *            arguments for the error
	 * @param e -
	 *            Exception caught earlier. May be of any type...
	 */
	public AuthUtilsException(String errCode, Object[] errArgs, Exception e) {
		this.errorCode = errCode;
		if (e != null) {
			this.errorMessage = e.getMessage();
			this.errorCause = e;
		}
		this.errorArgs = errArgs;
	}
	
	

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String string) {
		this.errorCode = string;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String string) {
		this.errorMessage = string;
	}

	public Exception getErrorCause() {
		return errorCause;
	}

	public void setErrorCause(Exception exception) {
		this.errorCause = exception;
	}
	
	public boolean hasErrorArgs() {
		if (this.getErrorArgs() != null)
			return true;
		else 
			return false;
	}

	/**
	 * Writes to standard output, not to Log. Null fields are skipped.
	 */
	public void dump() {
		StringBuffer sb = new StringBuffer();
		sb.append("===== Dumping ICMRuntimeException =====").append("\n");
		if (this.getErrorCode() != null) {
			sb.append("errorCode = ").append(this.getErrorCode()).append("\n");
		}
		if (this.getErrorMessage() != null) {
			sb.append("errorMessage = ").append(this.getErrorMessage()).append(
					"\n");
		}
		if (this.getErrorCause() != null) {
			sb.append("errorCause = " + this.getErrorCause().toString())
					.append("\n\n");
		}
		System.out.println(sb.toString());
	}

	/**
	 * @return the errorArgs
	 */
	public Object[] getErrorArgs() {
		return errorArgs;
	}

	/**
	 * @param objects the errorArgs to set
	 */
	public void setErrorArgs(Object[] objects) {
		this.errorArgs = objects;
	}

}
