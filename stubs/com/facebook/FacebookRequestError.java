/*
 * Stand-in for the Facebook SDK's FacebookRequestError, a sign-in service that can't be had here.
 */
package com.facebook;

public class FacebookRequestError {
}
