// Stand-in for Play Core's ReviewInfo: the token that a granted review request hands on.
package com.google.android.play.core.review;

public class ReviewInfo {
}
