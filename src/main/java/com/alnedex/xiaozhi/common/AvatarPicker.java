/*
 * Returns one of eighteen avatar drawable resource ids, either at random or from a caller's index,
 * so the same index always gives the same avatar.
 */
package com.alnedex.xiaozhi.common;

import com.alnedex.hotoday.R;

import java.util.Random;

public class AvatarPicker {
	
	private static int[] AVATARS = new int[]{
		R.drawable.touxiang_1,
		R.drawable.touxiang_2,
		R.drawable.touxiang_3,
		R.drawable.touxiang_4,
		R.drawable.touxiang_5,
		R.drawable.touxiang_6,
		R.drawable.touxiang_7,
		R.drawable.touxiang_8,
		R.drawable.touxiang_9,
		R.drawable.touxiang_10,
		R.drawable.touxiang_11,
		R.drawable.touxiang_12,
		R.drawable.touxiang_13,
		R.drawable.touxiang_14,
		R.drawable.touxiang_15,
		R.drawable.touxiang_16,
		R.drawable.touxiang_17,
		R.drawable.touxiang_18
	};

	public static int randomAvatar() {
		return AVATARS[new Random().nextInt(AVATARS.length)];
	}

	public static int pickAvatar(int index) {
		// The absolute value keeps the slot non-negative before wrapping: index 20 gives slot 20 %
		// 18 = 2, and index -5 gives slot 5.
		return AVATARS[Math.abs(index) % AVATARS.length];
	}

}
