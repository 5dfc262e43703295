// Stand-in for the Facebook client's dialog error, which can't be had here; the feed stand-in
// never raises one, so it needs no members.
package com.facebook.android;

public class DialogError extends Throwable {
    private static final long serialVersionUID = 1L;
}
