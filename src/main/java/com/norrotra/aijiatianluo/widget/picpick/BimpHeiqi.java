/*
 * Serializable bag of picked-image state: a max and an index value and two path lists, drr and
 * drrl.
 */
package com.norrotra.aijiatianluo.widget.picpick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BimpHeiqi implements Serializable {
	public int max = 0;
	public int index = 0;

	// 图片sd地址
	public List<String> drr = new ArrayList<String>();
	public List<String> drrl = new ArrayList<String>();
}
