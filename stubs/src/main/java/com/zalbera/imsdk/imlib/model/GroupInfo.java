// Stand-in for the maker's IM kit (no chat server here): a GroupInfo the app's providers return (read from
// its server as JSON; the stand-in reads none of it).
package com.zalbera.imsdk.imlib.model;

public class GroupInfo {
}
