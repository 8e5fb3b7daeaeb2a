/*
 * An empty type with no fields or methods.
 */
package com.privilin.hmcp.beans;

public class IntroImageInfo {
}
