package telvorio

/**
 * A row of the ideas grid: a group header or an idea.
 */
sealed interface FancyIdeaItem
