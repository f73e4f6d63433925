/*
 * Serializes a SubscriptionBody to XML as a subscription element. Its System and Ver fields become
 * attributes, and a GB2312 XML declaration goes in front.
 */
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
		
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"GB2312\"?>");
		sb.append(xstream.toXML(body));
		return sb.toString();
	}
}
