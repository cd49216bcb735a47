// Stand-in for the Umeng share SDK (com.umeng.socialize), a service that can't be had here: the board entry
// that was tapped.
package com.umeng.socialize.shareboard;

public class SnsPlatform {
}
