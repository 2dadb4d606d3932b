package com.garlatro.service.message;

import java.io.Serializable;

/**
 * Root of the message types that travel through the send queue.
 */
public class BaseMessage implements Serializable {
}
