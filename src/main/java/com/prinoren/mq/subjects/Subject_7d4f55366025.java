/*
 * Registers seven observer methods with the SubCollector instance when this class is constructed.
 * Each is keyed by a "Topic.method" string and described by its class, the method found by
 * reflection, and comma-separated parameter names and type names in matching order. Several
 * entries share one key: "OnCdtpConnectionTopic.onLoginResp" receives three observers, from
 * DNSLoadingCompleteSubjects, ContactSubjects and MQReceiver. Lookups run in sequence, and
 * getMethod throws NoSuchMethodException on the first missing method, so the entries after it are
 * not registered.
 */
package com.prinoren.mq.subjects;

import android.app.Application;

import com.garlatro.contact.export.contactexport.ContactSubjects;
import com.garlatro.global.DNSLoadingCompleteSubjects;
import com.garlatro.global.GarlatroSubjects;
import com.garlatro.user.MQReceiver;

/**
 * - Subject:  mTopic->System, methodName->foregroundBackgroundChaned.
 * - Subject:  mTopic->ApplicationTopic, methodName->onCreate.
 * - Observer: class: com.garlatro.global.GarlatroSubjects, method: onCreate(Application param0)
 */
public final class Subject_7d4f55366025 {
public Subject_7d4f55366025() throws Throwable {

	SubCollector.getInstance().addSubject("OnCdtpConnectionTopic.onLoginResp", new MqSubjectHolder(false, DNSLoadingCompleteSubjects.class, DNSLoadingCompleteSubjects.class.getMethod("onDNSStaus", String.class, Integer.TYPE), "temail,code", "java.lang.String,int"));
	SubCollector.getInstance().addSubject("ApplicationTopic.onCreate", new MqSubjectHolder(false, GarlatroSubjects.class, GarlatroSubjects.class.getMethod("onCreate", Application.class), "application", "android.app.Application"));
	SubCollector.getInstance().addSubject("System.foregroundBackgroundChaned", new MqSubjectHolder(false, GarlatroSubjects.class, GarlatroSubjects.class.getMethod("foregroundBackgroundChaned", Boolean.TYPE), "isForeground", "boolean"));
	SubCollector.getInstance().addSubject("OnCdtpConnectionTopic.onLoginResp", new MqSubjectHolder(false, ContactSubjects.class, ContactSubjects.class.getMethod("onLoginResp", String.class, Integer.TYPE), "temail,code", "java.lang.String,int"));

	SubCollector.getInstance().addSubject("OnCdtpConnectionTopic.onLogoutResp", new MqSubjectHolder(false, MQReceiver.class, MQReceiver.class.getMethod("onLogoutResp", String.class, Integer.TYPE), "temail,code", "java.lang.String,int"));
	SubCollector.getInstance().addSubject("OnCdtpConnectionTopic.onLoginResp", new MqSubjectHolder(false, MQReceiver.class, MQReceiver.class.getMethod("onLoginResp", String.class, Integer.TYPE), "temail,code", "java.lang.String,int"));
	// Parameter order here is (int, String), and the name and type strings follow that same order.
	SubCollector.getInstance().addSubject("OnCdtpConnectionTopic.onDisconnect", new MqSubjectHolder(false, MQReceiver.class, MQReceiver.class.getMethod("onDisconnect", Integer.TYPE, String.class), "code,desc", "int,java.lang.String"));
	// This is a no-argument method, so both the name and type descriptions are empty strings.
	SubCollector.getInstance().addSubject("OnCdtpConnectionTopic.onConnect", new MqSubjectHolder(false, MQReceiver.class, MQReceiver.class.getMethod("onConnect"), "", ""));
}
}
