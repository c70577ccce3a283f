/*
 * Parses a URL's query string into a map of decoded names to values, which getCodeFromResponse
 * reads the "code" parameter from.
 */
package com.solvelia.android.library.utils

import java.io.UnsupportedEncodingException
import java.net.URLDecoder

class UrlUtils {
	companion object {

		@JvmStatic
		fun getCodeFromResponse(url: String): String {
			// Throws a NullPointerException when the URL has no code parameter.
			return getQueryParams(url)["code"]!!
		}

		@Throws(UnsupportedEncodingException::class)
		fun getQueryParams(url: String): Map<String, String> {
			val params = HashMap<String, String>()
			// Only the text between the first and second '?' is read; with no '?' the map stays
			// empty.
			val splitUrl = url.split("\\?".toRegex()).dropLastWhile {it.isEmpty()}.toTypedArray()
			if (splitUrl.size < 2) {
				return params
			}
			val queryParams =
					splitUrl[1].split("&".toRegex()).dropLastWhile {it.isEmpty()}.toTypedArray()
			for (param in queryParams) {
				val pair = param.split("=".toRegex()).dropLastWhile {it.isEmpty()}.toTypedArray()
				// Empty segments such as "&&" or a lone "=" leave nothing to read
				if (pair.isEmpty()) {
					continue
				}
				val name = URLDecoder.decode(pair[0], "UTF-8")
				// "a=b=c" keeps only "b", and a bare "flag" maps to "".
				val value = if (pair.size > 1) URLDecoder.decode(pair[1], "UTF-8") else ""
				if ("" == name && pair.size == 1) {
					continue
				}
				// A repeated name keeps its last value.
				params[name] = value
			}
			return params
		}
	}
}
