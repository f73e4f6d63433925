package com.cyvivel.frame.message.test;

import com.thoughtworks.xstream.XStream;

/**
 * 
 * Title: SubscriptionPack
 * Description: 
 */
class SubscriptionPack {
	
	public String makeString(SubscriptionBody body){		
		XStream xstream = new XStream();
		xstream.alias("subscription", SubscriptionBody.class);
		
		xstream.useAttributeFor(SubscriptionBody.class, "System");
		xstream.useAttributeFor(SubscriptionBody.class, "Ver");
		
		String s1 = "<?xml version=\"1.0\" encoding=\"GB2312\"?>";
		String s2 = xstream.toXML(body);
		StringBuffer sb = new StringBuffer();
		sb.append(s1);
		sb.append(s2);
		return sb.toString();
	}
}
