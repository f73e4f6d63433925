/*
 * Carries an error code plus substitution parameters and turns them, on each getMessage call, into
 * a message from the config.i18n.EHLMessage bundle for the default locale or a given one.
 */
package com.cyvivel.frame.exception;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

public class EHLException extends Exception{

	private static final long serialVersionUID = -1834053316394321212L;
	
	// 异常码
	private String code; 
	// 异常信息
	private String message;
	// 替换字符
	private String[] params;
	
	public EHLException(String errorCode, String... params){
		this.code = errorCode;
		this.message = "";
		this.params = params;
	}

	public String getCode(){
		return this.code;
	}

	@Override
	public String getMessage(){
		
		Locale locale = Locale.getDefault();
		
		ResourceBundle bundle = ResourceBundle.getBundle("config.i18n.EHLMessage", locale);
		
		try {
			this.message = bundle.getString( this.code );
			if( params != null ){
				this.message = MessageFormat.format( this.message, params);
			}
		} catch (Exception e) {
			// A missing key or a failed format returns the raw code instead, while a missing
			// bundle throws from getBundle, which sits outside the try.
			this.message = this.code;
		}
	
		return this.message;
	}
	
	public String getMessage(Locale locale){
		
		ResourceBundle bundle = ResourceBundle.getBundle("config.i18n.EHLMessage", locale);
		
		try {
			this.message = bundle.getString( this.code );
			if( params != null ){
				this.message = MessageFormat.format( this.message, params);
			}
		} catch (Exception e) {
			this.message = this.code;
		}
	
		return this.message;
	}
}
