/*
 * Holds two fixed, ordered lists of display metadata. The first has 27 currencies keyed by
 * currency code, each with an English name and a flag emoji. The second has 13 gold, coin and
 * precious-metal instruments, each with a code, a short name, an emoji and a longer label. Nothing
 * is computed; both lists are built once, when the object is first accessed.
 */
package com.drariza.arz.model

/**
 * Metadata registry for all supported currencies and gold instruments.
 */
object AppMetadata {

    /**
     * Every code here is an uppercase three-letter currency code, and list order is the order the
     * entries are stored.
     */
    val currencies = listOf(
        CurrencyMetadata("USD", "US Dollar", "🇺🇸"),
        CurrencyMetadata("EUR", "Euro", "🇪🇺"),
        CurrencyMetadata("GBP", "UK Pound", "🇬🇧"),
        CurrencyMetadata("AED", "Emirati Dirham", "🇦🇪"),
        CurrencyMetadata("OMR", "Omani Rial", "🇴🇲"),
        CurrencyMetadata("SAR", "Saudi Riyal", "🇸🇦"),
        CurrencyMetadata("KWD", "Kuwaiti Dinar", "🇰🇼"),
        CurrencyMetadata("NOK", "Norwegian Krone", "🇳🇴"),
        CurrencyMetadata("AUD", "Australian Dollar", "🇦🇺"),
        CurrencyMetadata("CAD", "Canadian Dollar", "🇨🇦"),
        CurrencyMetadata("RUB", "Russian Ruble", "🇷🇺"),
        CurrencyMetadata("JPY", "Japanese Yen", "🇯🇵"),
        CurrencyMetadata("CHF", "Swiss Franc", "🇨🇭"),
        CurrencyMetadata("CNY", "Chinese Yuan", "🇨🇳"),
        CurrencyMetadata("TRY", "Turkish Lira", "🇹🇷"),
        CurrencyMetadata("NZD", "New Zealand Dollar", "🇳🇿"),
        CurrencyMetadata("SEK", "Swedish Krona", "🇸🇪"),
        CurrencyMetadata("DKK", "Danish Krone", "🇩🇰"),
        CurrencyMetadata("MYR", "Malaysian Ringgit", "🇲🇾"),
        CurrencyMetadata("AZN", "Azerbaijani Manat", "🇦🇿"),
        CurrencyMetadata("THB", "Thai Baht", "🇹🇭"),
        CurrencyMetadata("KRW", "South Korean Won", "🇰🇷"),
        CurrencyMetadata("INR", "Indian Rupee", "🇮🇳"),
        CurrencyMetadata("PKR", "Pakistani Rupee", "🇵🇰"),
        CurrencyMetadata("IQD", "Iraqi Dinar", "🇮🇶"),
        CurrencyMetadata("AMD", "Armenian Dram", "🇦🇲"),
        CurrencyMetadata("AFN", "Afghan Afghani", "🇦🇫")
    )

    /**
     * Codes mix uppercase forms with lowercase ones such as ons_gold and platinum, so code lookups
     * must match case exactly. The two 18K entries share the name Gold 18K and differ only in
     * their code and last field.
     */
    val gold = listOf(
        GoldInstrumentMetadata("GOLD18740", "Gold 18K", "🥇", "Gold 18K740"),
        GoldInstrumentMetadata("GOLD18750", "Gold 18K", "🥇", "Gold 18K750"),
        GoldInstrumentMetadata("GOLD24", "Gold 24K", "🥇", "Gold 24K"),
        GoldInstrumentMetadata("GOLD_USED", "Gold (Used)", "🥇", "Gold (Used)"),
        GoldInstrumentMetadata("NEW_COIN", "New Coin", "🪙", "New Coin"),
        GoldInstrumentMetadata("OLD_COIN", "Old Coin", "🪙", "Old Coin"),
        GoldInstrumentMetadata("HALF_COIN", "Coin 1/2", "🪙", "Coin 1/2"),
        GoldInstrumentMetadata("QUAD_COIN", "Coin 1/4", "🪙", "Coin 1/4"),
        GoldInstrumentMetadata("GRAM_COIN", "Coin Gram", "🥇", "Coin Gram"),
        GoldInstrumentMetadata("ons_gold", "Gold Ounce", "🥇", "Gold Ounce"),
        GoldInstrumentMetadata("ons_silver", "Silver Ounce", "🥈", "Silver Ounce"),
        GoldInstrumentMetadata("platinum", "Platinum Ounce", "⚪️", "Platinum Ounce"),
        GoldInstrumentMetadata("palladium", "Paladium Ounce", "⚪️", "Paladium Ounce")
    )
}
