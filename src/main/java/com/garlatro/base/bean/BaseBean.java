package com.garlatro.base.bean;

import java.io.Serializable;

/**
 * Base of the plain data classes.
 */
public class BaseBean implements Serializable {
}
