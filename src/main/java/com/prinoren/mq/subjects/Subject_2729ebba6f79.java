/*
 * Registers TShareApplicationInit.tShareApplicationInit(Application) under the key
 * "ApplicationTopic.onCreate" with the SubCollector instance when this class is constructed. The
 * parameter name and type name are passed as strings, and the reflective lookup throws if the
 * method is missing.
 */
package com.prinoren.mq.subjects;

import android.app.Application;

import com.syvero.tshare.third.TShareApplicationInit;

/**
 * - Subject:  mTopic->ApplicationTopic, methodName->onCreate.
 * - Observer: class: com.syvero.tshare.third.TShareApplicationInit, method: tShareApplicationInit(Application param0)
 */
public final class Subject_2729ebba6f79 {
public Subject_2729ebba6f79() throws Throwable {
	SubCollector.getInstance().addSubject("ApplicationTopic.onCreate", new MqSubjectHolder(false, TShareApplicationInit.class, TShareApplicationInit.class.getMethod("tShareApplicationInit", Application.class), "application", "android.app.Application"));
}
}
