/*
 * Builds the idea catalogue from string resources once per view model, with one TelvoRioItem for
 * each entry in the titles array. Missing subtitles, scenarios, prompts or preset replies become
 * empty strings. The flat ideas list is then cut into five fixed index ranges, each preceded by a
 * header from categoryTitles, to form sectionedItems for the adapter.
 */
package telvorio

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import ai.galdenix.agentclaw.R
import ai.galdenix.agentclaw.data.local.db.DbUtils

class TelvoRioViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * The titles array sets the item count, and the other arrays may be shorter.
     */
    private val titles = application.resources.getStringArray(R.array.fancy_ideas_titles)
    private val subtitles = application.resources.getStringArray(R.array.fancy_ideas_subtitles)
    private val scenarios = application.resources.getStringArray(R.array.fancy_ideas_scenarios)
    private val prompts = application.resources.getStringArray(R.array.fancy_ideas_prompts)
    val presetReplies = application.resources.getStringArray(R.array.fancy_ideas_preset_replies)
    /**
     * The order of these titles must match the five index ranges used in sectionedItems.
     */
    val categoryTitles: List<String> = listOf(
        application.getString(R.string.fancy_ideas_group_pro),
        application.getString(R.string.fancy_ideas_group_domains),
        application.getString(R.string.fancy_ideas_group_personal),
        application.getString(R.string.fancy_ideas_group_automations),
        application.getString(R.string.fancy_ideas_group_exper),
    )
    val userPromptTemplate = application.getString(
        R.string.fancy_ideas_user_prompt_template
    )

    /**
     * Declared after the arrays and the template because property initializers run from top to
     * bottom, so moving this above them would read them before they are set.
     */
    val ideas: ArrayList<TelvoRioItem> = ArrayList<TelvoRioItem>().apply {
        var i = 0
        while (i < titles.size) {
            val presetUserPrompt = DbUtils.concatStrings(
                titles[i],
                userPromptTemplate
            )
            val presetAssistantReply = if (i in presetReplies.indices) presetReplies[i] else ""
            // Ids are 1-based, so index 0 gives fancy_idea_1.
            add(
                TelvoRioItem(
                    id = "fancy_idea_${i + 1}",
                    iconResId = when (i) {
                        0 -> R.drawable.bg_fancy_idea_icon
                        1 -> R.drawable.bg_fancy_idea_icon_2
                        2 -> R.drawable.bg_fancy_idea_icon_3
                        3 -> R.drawable.bg_fancy_idea_icon_4
                        4 -> R.drawable.bg_fancy_idea_icon_5
                        5 -> R.drawable.bg_fancy_idea_icon_6
                        6 -> R.drawable.bg_fancy_idea_icon_7
                        7 -> R.drawable.bg_fancy_idea_icon_8
                        8 -> R.drawable.bg_fancy_idea_icon_9
                        9 -> R.drawable.bg_fancy_idea_icon_10
                        10 -> R.drawable.bg_fancy_idea_icon_11
                        11 -> R.drawable.bg_fancy_idea_icon_12
                        12 -> R.drawable.bg_fancy_idea_icon_13
                        13 -> R.drawable.bg_fancy_idea_icon_14
                        14 -> R.drawable.bg_fancy_idea_icon_15
                        15 -> R.drawable.bg_fancy_idea_icon_16
                        16 -> R.drawable.bg_fancy_idea_icon_17
                        17 -> R.drawable.bg_fancy_idea_icon_18
                        18 -> R.drawable.bg_fancy_idea_icon_19
                        else -> R.drawable.bg_fancy_idea_icon_20
                    },
                    title = titles[i],
                    subtitle = subtitles.getOrElse(i) { "" },
                    scenario = scenarios.getOrElse(i) { "" },
                    prompt = prompts.getOrElse(i) { "" },
                    presetUserPrompt = presetUserPrompt,
                    presetAssistantReply = presetAssistantReply
                )
            )
            i++
        }
    }

    // 每个分组先插入标题项，再接该组的创意项
    val sectionedItems: List<FancyIdeaItem> = buildList {
        fun addSection(title: String, items: List<TelvoRioItem>) {
            add(TelvoRioHeaderItem(title))
            addAll(items)
        }
        // The ranges are end-exclusive and contiguous, holding 3, 6, 4, 5 and 2 ideas, 20 in all.
        // subList throws if titles has fewer than 20 entries, and any ideas past index 19 are left
        // out of every section.
        addSection(categoryTitles[0], ideas.subList(0, 3))
        addSection(categoryTitles[1], ideas.subList(3, 9))
        addSection(categoryTitles[2], ideas.subList(9, 13))
        addSection(categoryTitles[3], ideas.subList(13, 18))
        addSection(categoryTitles[4], ideas.subList(18, 20))
    }
}
