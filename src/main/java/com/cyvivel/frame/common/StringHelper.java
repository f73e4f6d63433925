/*
 * Static helpers convert objects to numbers and strings while tolerating null, format numbers to a
 * fixed width, split on a literal delimiter, re-encode between charsets and round decimals.
 * Conversions fall back to a default given by the caller, or to "", instead of throwing. split is
 * the shared splitter used by divide and getSplitValue. The class holds no state.
 */
package com.cyvivel.frame.common;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 字符串应用
 * 
 */

public final class StringHelper {
	/**
	 * 将NUMBER,String变成int类型，如为null或非数字类型则取成默认值
	 * 
	 * @param o
	 * @param defaultValue
	 * @return
	 */
	public static final int obj2int(Object o, int defaultValue) {
		// Numbers are narrowed with intValue. Strings are trimmed and parsed as an integer first,
		// then as a double truncated toward zero, so " 12.7 " gives 12, while "abc" or null gives
		// defaultValue.
		if (o instanceof Number) {
			return ((Number) o).intValue();
		} else if (o instanceof String) {
			String s = ((String) o).trim();
			int i;
			try {
				i = Integer.parseInt(s);
				return i;
			} catch (Exception e1) {
				try {
					i = Double.valueOf(s).intValue();
					return i;
				} catch (Exception e2) {
					return defaultValue;
				}
			}
		}
		return defaultValue;
	}

	/**
	 * 将NUMBER,String变成long类型，如为null或非数字类型则取成默认值
	 * 
	 * @param o
	 * @param defaultValue
	 * @return
	 */
	public static final long obj2long(Object o, long defaultValue) {
		if (o instanceof Number) {
			return ((Number) o).longValue();
		} else if (o instanceof String) {
			// Uses the same two-step parse as obj2int, with long range: "3e2" fails parseLong,
			// passes Double.valueOf and yields 300.
			String s = ((String) o).trim();
			long i;
			try {
				i = Long.parseLong(s);
				return i;
			} catch (Exception e1) {
				try {
					i = Double.valueOf(s).longValue();
					return i;
				} catch (Exception e2) {
					return defaultValue;
				}
			}
		}
		return defaultValue;
	}

	/**
	 * 根据一个Number和一个固定长度，规格化成一个指定长度的字符串
	 * 
	 * @param num
	 *            Number,可以是Float,Integer
	 * @param fixedLen
	 *            指定的数值长度
	 * @param c
	 *            规整的补位字符
	 * @return 处理完的String
	 */
	public static final String numToFixedLengthStr(Number num, int fixedLen,
			char c) {
		return numToFixedLengthStr(num, fixedLen, c, false);
	}

	/**
	 * 根据一个Number和一个固定长度，规格化成一个指定长度的字符串，不足时向左补位
	 * 
	 * @param num
	 *            Number,可以是Float,Integer
	 * @param fixedLen
	 *            指定的数值长度
	 * @param c
	 *            规整的补位字符
	 * @param bsuffix
	 *            超长时 false表示从前取值 true表示从后取值
	 * @return 处理完的String
	 */
	public static final String numToFixedLengthStr(Number num, int fixedLen,
			char c, boolean bsuffix) {
		// Only the integer part is kept, so 12.9f becomes "12" before any padding or cutting.
		String finiStr = String.valueOf(num.longValue());
		if (finiStr == null) {
			return null;
		}
		if (finiStr != null) {
			finiStr = finiStr.trim();
		}
		// Short values are padded on the left with c and long ones are cut to fixedLen. With
		// 4455484848 and '0', width 20 gives 00000000004455484848. Width 4 gives 4455 from the
		// front, or 4848 when bsuffix is true.
		if (finiStr.length() <= fixedLen) {
			while (finiStr.length() < fixedLen) {
				finiStr = c + finiStr;
			}
		} else {
			if (bsuffix) {
				finiStr = finiStr.substring(finiStr.length() - fixedLen);
			} else {
				finiStr = finiStr.substring(0, fixedLen);
			}
		}
		return finiStr;
	}

	/**
	 * 判断字符串是否为空
	 * 
	 * @param s
	 * @return true: empty false:not empty
	 */
	public static final boolean isEmpty(String s) {
		// Strings made only of whitespace count as empty, so isEmpty("  ") is true; isNotEmpty
		// always returns the exact opposite.
		if (s == null || s.trim().length() == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 判断字符串是否不为空
	 * 
	 * @param s
	 * @return boolean
	 */
	public static final boolean isNotEmpty(String s) {
		if (s == null || s.trim().length() <= 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 将对象转换成字符串，如果对象为空，则返回空值
	 * 
	 * @param text
	 * @return
	 */
	public static final String obj2str(Object text) {
		return text != null ? text.toString() : null;
	}

	/**
	 * 将对象转换成字符串，如果对象为空，则返回默认值
	 * 
	 * @param text
	 * @return
	 */
	public static final String obj2str(Object text, String dftValue) {
		return text != null ? text.toString() : dftValue;
	}

	/**
	 * 将对象转换成字符串，如果对象为空，则返回""
	 * 
	 * @param text
	 * @return
	 */
	public static final String obj2strEmpty(Object text) {
		return text == null ? "" : text.toString();
	}

	/**
	 * Returns true when c does not occur anywhere in s.
	 */
	private static boolean isNotChar(String s, char c) {
		int i = s.length();
		for (int j = 0; j < i; j++)
			if (s.charAt(j) == c) {
				return false;
			}
		return true;
	}

	/**
	 * 字串中是否不含compareStr中的任何字符。
	 * 
	 * @param s
	 * @param compareStr
	 * @return
	 */
	public static final boolean isValueLegal(String s, String compareStr) {
		// Returns false at the first character of compareStr found in s: isValueLegal("abc", "xc")
		// is false because of 'c'. An empty compareStr always gives true.
		for (int j = 0; j < compareStr.length(); j++) {
			if (!isNotChar(s, compareStr.charAt(j))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 字符串分拆成字符串数组
	 * 
	 * @param src
	 * @param delimer
	 * @return
	 */
	public static final String[] split(String src, String delimer) {
		int iSrcLen = src.length();
		int iDlmLen = delimer.length();
		ArrayList arraylist = new ArrayList();
		int pos = 0;
		// Each pass takes the text from k up to the next delimiter and then resumes just past it,
		// so "a,,b" split on "," gives a, an empty string, and b. A trailing delimiter adds no
		// final empty element, so "a," gives just a. An empty src gives an empty array.
		for (int k = 0; k < iSrcLen; k = pos + iDlmLen) {
			if ((pos = src.indexOf(delimer, k)) < 0) {
				arraylist.add(src.substring(k));
				break;
			}
			arraylist.add(src.substring(k, pos));
		}

		String as[] = new String[arraylist.size()];
		return (String[]) arraylist.toArray(as);
	}

	/**
	 * 字符串分拆成List
	 * 
	 * @param src
	 * @param delimer
	 * @return
	 */
	public static final List<String> divide(String src, String delimer) {
		if (src == null) {
			return null;
		}
		// The result is copied into a new ArrayList, so callers can add or remove items.
		return new ArrayList<String>(Arrays.asList(split(src, delimer)));
	}

	/**
	 * 将对象转换成字符串，如果对象为空，则返回""
	 * 
	 * @param obj
	 * @return
	 */
	public static final String toValidString(Object obj) {
		if (obj == null) {
			return "";
		} else {
			return obj.toString();
		}
	}

	/**
	 * 去除字符串首尾空格，如果为空，则返回""
	 * 
	 * @param s
	 * @return
	 */
	public static final String validate(String s) {
		if (s == null) {
			return "";
		} else {
			return s.trim();
		}
	}

	public static final String translate(String s, String charSetFrom,
			String charSetTo) throws UnsupportedEncodingException {
		if (s != null) {
			byte bytes[] = null;
			// A null or blank source charset means the bytes are taken with the platform default
			// encoding; they are then decoded as charSetTo.
			if (charSetFrom != null && charSetFrom.trim().length() != 0) {
				bytes = s.getBytes(charSetFrom);
			} else {
				bytes = s.getBytes();
			}
			return new String(bytes, charSetTo);
		} else {
			return null;
		}
	}

	/**
	 * 将ISO-8859-1字符集中的字串转换成另外一个字符集的字串。
	 * 
	 * @param s
	 *            ISO-8859-1字符集的字串
	 * @param charSetTo
	 *            目标字符集
	 * @exception UnsupportedEncodingException
	 *                转换过程中抛出的异常。
	 * @return 返回二进制数据转换以后的字符串
	 */
	public static final String translateFromISO(String s, String charSetTo)
			throws UnsupportedEncodingException {
		return translate(s, "ISO8859-1", charSetTo);
	}

	/**
	 * 将默认字符集的字串转换成ISO8859-1字符集中的字串。
	 * 
	 * @param s
	 *            默认字符集的字串
	 * @return 返回二进制数据转换以后的字符串
	 * @exception UnsupportedEncodingException
	 *                转换过程中抛出的异常。
	 */
	public static final String translateToISO(String s)
			throws UnsupportedEncodingException {
		return translate(s, null, "ISO8859-1");
	}

	/**
	 * 验证是否为数字
	 * 
	 * @param value
	 * @return
	 */
	public static final boolean isNumber(String value) {
		// The value must be one or more ASCII digits, so "", "-1" and "1.5" give false, and a null
		// value throws.
		if (value.matches("[0-9]+")) {
			return true;
		} else {
			return false;
		}
	}

	public static String[] getSplitValue(String str) {
		if (str == null || str.trim().length() == 0) {
			return null;
		}

		// Only the text before the first colon is used, and it is then split on "-". For example,
		// "10-20:x" gives {"10","20"}. "10" with no dash, or a blank input, gives null, and any
		// parts after a second dash are ignored.
		String[] pb1_pb2 = split(str, ":");
		String _pb1_pb2 = null;
		if (pb1_pb2 != null && pb1_pb2.length > 0) {
			_pb1_pb2 = pb1_pb2[0];
		}

		String pb1 = null;
		String pb2 = null;
		String[] rtn = null;
		if (_pb1_pb2 != null && _pb1_pb2.trim().length() > 0) {
			String[] pb_strs = split(_pb1_pb2, "-");
			pb1 = pb_strs != null && pb_strs.length > 0 ? pb_strs[0] : null;
			pb2 = pb_strs != null && pb_strs.length > 1 ? pb_strs[1] : null;
		}
		if (pb1 != null && pb2 != null) {
			rtn = new String[2];
			rtn[0] = pb1;
			rtn[1] = pb2;
		}
		return rtn;
	}

	public static double numberRound(double value, int decimals) {

		// The pattern has no grouping, and Locale.US makes the decimal separator a dot, so
		// parseDouble can read the formatted text back.
		String formatstr = "################";
		if (decimals != 0) {
			formatstr += ".";
			for (int i = 0; i < decimals; i++)
				formatstr += "#";
		}
		java.text.DecimalFormat df = new java.text.DecimalFormat(formatstr, java.text.DecimalFormatSymbols.getInstance(java.util.Locale.US));

		// DecimalFormat rounds half-even by default and drops trailing zeros, so
		// 117.46023855913045 with 8 decimals becomes 117.46023856.
		String res = df.format(value);
		return Double.parseDouble(res);
	}

	/**
	 * Prints sample results to standard error: true and then four falses for isNumber, followed by
	 * the padding, cutting and rounding cases.
	 */
	public static void main(String[] args) {
		System.err.println(isNumber("123"));
		System.err.println(isNumber("a23"));
		System.err.println(isNumber("1a3"));
		System.err.println(isNumber("12a"));
		System.err.println(isNumber("aaa"));

		System.err.println(obj2long("655484848", 0));

		long lTem = 4455484848L;
		System.err.println("转换:" + numToFixedLengthStr(lTem, 20, '0'));
		System.err.println("从前面取:" + numToFixedLengthStr(lTem, 4, '0'));
		System.err.println("从后面取:" + numToFixedLengthStr(lTem, 4, '0', true));
		System.err.println(numberRound(117.46023855913045, 8));
	}
}
