/*
 * A message for the listener: an integer type and its payload text.
 */
package com.privilin.hmcp.beans;

public class Message {
    public int type;
    public String payload;
}
