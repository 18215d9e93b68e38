/*
 * Returns the first run of ASCII digits in a string as an int, or the default when there is none.
 */
package com.duapps.util;

public class StringUtils
{
	public static int parseFirstInt(String str, int defautValue)
	{
		int n = str.length();
		for (int i = 0; i < n; i++)
		{
			char c = str.charAt(i);
			if ((c >= '0') && (c <= '9'))
			{
				int j = i + 1;
				while (j < n)
				{
					char c1 = str.charAt(j);
					if ((c1 < '0') || (c1 > '9'))
					{
						break;
					}
					j++;
				}
				// A minus sign is skipped, so "-5" gives 5; a run too long for int throws
				// NumberFormatException.
				return Integer.parseInt(str.substring(i, j));
			}
		}
		return defautValue;
	 }
}
