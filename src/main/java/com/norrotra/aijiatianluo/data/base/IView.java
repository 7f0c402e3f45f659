/*
 * Empty marker type that the other view contracts here extend.
 */
package com.norrotra.aijiatianluo.data.base;

public interface IView {
}
