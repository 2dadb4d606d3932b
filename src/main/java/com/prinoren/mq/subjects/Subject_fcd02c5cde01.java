/*
 * Registers two TSkinDataInit methods with the SubCollector instance when this class is
 * constructed. TSkinLoginInEvent goes under "System.loginEvent" and TSkinLoginOutEvent under
 * "System.logoutEvent", and both take (Application, Map).
 */
package com.prinoren.mq.subjects;

import android.app.Application;

import com.syvero.tskin.provider.TSkinDataInit;

import java.util.Map;

/**
 * - Subject:  mTopic->System, methodName->loginEvent.
 * - Subject:  mTopic->System, methodName->logoutEvent.
 * - Observer: class: com.syvero.tskin.provider.TSkinDataInit, method: TSkinLoginInEvent(Application param0, Map<String,Object> param1)
 */
public final class Subject_fcd02c5cde01 {
public Subject_fcd02c5cde01() throws Throwable {
	// Reflection matches on the raw Map type, while the type string keeps the generic form
	// Map<String,Object> as plain text.
	SubCollector.getInstance().addSubject("System.loginEvent", new MqSubjectHolder(false, TSkinDataInit.class, TSkinDataInit.class.getMethod("TSkinLoginInEvent", Application.class, Map.class), "application,params", "android.app.Application,java.util.Map<java.lang.String,java.lang.Object>"));
	SubCollector.getInstance().addSubject("System.logoutEvent", new MqSubjectHolder(false, TSkinDataInit.class, TSkinDataInit.class.getMethod("TSkinLoginOutEvent", Application.class, Map.class), "application,params", "android.app.Application,java.util.Map<java.lang.String,java.lang.Object>"));
}
}
