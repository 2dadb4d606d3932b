/*
 * Defines only an empty constructor, which registers nothing when instantiated.
 */
package com.prinoren.mq.subjects;

public final class Topic_04d4d9c1367e {
public Topic_04d4d9c1367e() throws Throwable { }
}
