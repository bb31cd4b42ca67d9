/* Stand-in for the Facebook SDK 3.x (a sign-in service, not rebuilt): just what this project calls. */
package com.facebook;

/** What a failed request answers: the code only tells it from a success. */
public class FacebookRequestError {
}
