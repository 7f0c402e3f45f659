package com.umeng.socialize.shareboard;

/**
 * Stand-in for UMeng share's SnsPlatform (com.umeng.socialize.shareboard): the entry of the
 * share board that was picked.
 */
public class SnsPlatform {
}
