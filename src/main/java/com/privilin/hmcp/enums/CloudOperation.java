/*
 * The cloud file operations that can be cancelled; only uploads.
 */
package com.privilin.hmcp.enums;

public enum CloudOperation {
    UPLOAD
}
