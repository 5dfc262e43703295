// Stand-in for the Amazon Mobile Ads targeting options, which can't be had here: the app asks for
// no targeting, so it holds nothing.
package com.amazon.device.ads;

public class AdTargetingOptions {
}
