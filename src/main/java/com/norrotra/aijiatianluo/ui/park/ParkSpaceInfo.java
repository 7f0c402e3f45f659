/*
 * Declares an empty class with no fields or methods.
 */
package com.norrotra.aijiatianluo.ui.park;

public class ParkSpaceInfo {
}
