/*
 * Section title row that the adapter renders as view type 0.
 */
package telvorio

data class TelvoRioHeaderItem(val title: String) : FancyIdeaItem
