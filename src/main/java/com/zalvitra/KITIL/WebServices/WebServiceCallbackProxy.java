/*
 * AsynServiceCall passes each finished call's reply, name, status flag, method and ticket here.
 */
package com.zalvitra.KITIL.WebServices;

public interface WebServiceCallbackProxy {

	public void CallBack(char[] receivedBytesArray ,  String serviceName , boolean isCommunicationSucced ,HttpRequestType requestType ,String serivceTicket );
	
}
