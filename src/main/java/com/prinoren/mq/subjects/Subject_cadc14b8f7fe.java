/*
 * Registers AppSubejcts.onCreate(Application) under "ApplicationTopic.onCreate" with the
 * SubCollector instance when this class is constructed; getMethod throws if that public method is
 * absent.
 */
package com.prinoren.mq.subjects;

import android.app.Application;

import com.AppSubejcts;

/**
 * - Subject:  mTopic->ApplicationTopic, methodName->onCreate.
 * - Observer: class: com.AppSubejcts, method: onCreate(Application param0)
 */
public final class Subject_cadc14b8f7fe {
public Subject_cadc14b8f7fe() throws Throwable {
	SubCollector.getInstance().addSubject("ApplicationTopic.onCreate", new MqSubjectHolder(false, AppSubejcts.class, AppSubejcts.class.getMethod("onCreate", Application.class), "application", "android.app.Application"));
}
}
