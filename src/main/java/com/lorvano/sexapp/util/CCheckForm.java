package com.lorvano.sexapp.util;

/**
 * 检查字段工具类
 * 
 * 
 */
public class CCheckForm {

	/**
	 * @param obj
	 *            需要检查的字段
	 * @return true存在，false为不存在
	 */
	public static boolean isExistStringJson(String obj) {
		// The literal "null" in any case, "[]" and "{}" all count as absent. A string of spaces
		// counts as present.
		if (obj == null || "".equals(obj) || "null".equalsIgnoreCase(obj)
				|| "[]".equals(obj) || "{}".equals(obj)) {
			return false;
		}
		return true;
	}

	/**
	 * @param obj
	 *            需要检查的字段
	 * @return true存在，false为不存在
	 */
	public static boolean isExistString(String obj) {
		if (obj == null || "".equals(obj) || "null".equalsIgnoreCase(obj)) {
			return false;
		}
		return true;
	}

	/**
	 * 
	 * @param obj
	 * 
	 *            需要检查的字段
	 * @param minLength
	 *            检查的最小长度
	 * @param maxlength
	 *            检查的最大长度
	 * @return true存在，false为不存在
	 */
	public static boolean isExistStringLength(String obj, int minLength,
			int maxlength) {
		// Both bounds are inclusive: with (2, 4), "ab" passes and "abcde" fails. The empty string
		// fails even when minLength is 0.
		if (obj == null || "".equals(obj) || "null".equalsIgnoreCase(obj)
				|| obj.length() > maxlength || obj.length() < minLength) {
			return false;
		}
		return true;
	}

}
