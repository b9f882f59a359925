/*
 * Holds a currency's code, display name and flag emoji as a plain value.
 */
package com.drariza.arz.model

data class CurrencyMetadata(
    val code: String,
    val name: String,
    val flag: String
)
