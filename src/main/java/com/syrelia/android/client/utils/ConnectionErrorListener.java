/*
 * Callback contract for showing or hiding an error dialog. The dialog's content comes from a
 * string-resource title and message pair attached to each ErrorType constant.
 */
package com.syrelia.android.client.utils;

import com.syrelia.android.client.R;

public interface ConnectionErrorListener {
	/**
	 * Display an error dialog relative to a specific error type
	 */
	public void showError(ErrorType errorType);
	
	/**
	 * Hides the error dialog
	 */
	public void hideError();
	
	/**
	 * Each constant stores two R.string ids, a title first and then a message. EMPTY_RESULT_ERROR
	 * and USER_ERROR share the empty_text title resource and differ only in their message.
	 */
	public enum ErrorType {
		INTERNET_CONNECTIVITY_ERROR (R.string.internet_connectivity_error_title, 
									R.string.internet_connectivity_error_message),
		SERVER_COMMUNICATION_ERROR (R.string.connection_failed_title, R.string.connection_failed_message),
		SERVER_DOWN_FOR_MAINTENANCE_ERROR (R.string.server_maintenance_title, 
										R.string.server_maintenance_message),
		EMPTY_RESULT_ERROR (R.string.empty_text, R.string.result_empty_message),
		USER_ERROR (R.string.empty_text, R.string.missing_user_error);
		
		private int titleID;
		private int messageID;
		
		ErrorType(int title, int message){
			this.titleID = title;
			this.messageID = message;
		}
		
		public int getTitleId(){
			return titleID;
		}
		
		public int getMessageId(){
			return messageID;
		}
	}
}
