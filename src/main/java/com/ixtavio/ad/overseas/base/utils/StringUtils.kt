/*
 * Splits a joined string back into its list, so "a,,b" gives "a", "", "b".
 */
package com.ixtavio.ad.overseas.base.utils

/**
 * Splits on divider, keeping order and empty entries, so that indexes line up with the list
 * that the string was joined from.
 */
fun String.splitStringToListByDivider(divider: String = ","): List<String> {
    return split(divider)
}
