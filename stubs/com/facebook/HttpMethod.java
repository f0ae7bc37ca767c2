/*
 * Stand-in for the Facebook SDK's Graph request methods (the Facebook SDK cannot be had here).
 */
package com.facebook;

public enum HttpMethod {
    GET, POST, DELETE
}
