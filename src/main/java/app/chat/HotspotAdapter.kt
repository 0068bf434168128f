package app.chat

import ai.galdenix.agentclaw.R
import ai.galdenix.agentclaw.data.local.db.DbUtils
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.auth.TemplateCategory
import app.chat.util.DiffCallbacks
import app.idea.IdeaTemplate

/** Today's hot topics under the empty chat; a tap puts the topic's prompt in the composer. */
class HotspotAdapter(private val onPick: (Any?) -> Any?) : ListAdapter<Any, HotspotAdapter.Holder>(DiffCallbacks(1)) {
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById<TextView>(android.R.id.text1)!!
        val subtitle: TextView = view.findViewById<TextView>(android.R.id.text2)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val idea = getItem(position) as IdeaTemplate
        holder.title.text = idea.title
        holder.subtitle.text = idea.subtitle
        holder.itemView.setOnClickListener { onPick(idea) }
    }
}

/**
 * Where today's hot topics come from: the app has no topic service, so loading reports that and
 * the list keeps its local seed, the first idea of each group on the ideas page.
 */
class HotspotSource {
    suspend fun load(): Result<List<IdeaTemplate>> =
        Result.failure(UnsupportedOperationException("no hotspot service configured"))

    fun seed(resources: Resources): List<IdeaTemplate> {
        val titles = resources.getStringArray(R.array.fancy_ideas_titles)
        val subtitles = resources.getStringArray(R.array.fancy_ideas_subtitles)
        val ending = resources.getString(R.string.fancy_ideas_user_prompt_template)
        // The ideas page's groups start at these indexes, in TemplateCategory's order.
        return listOf(0, 3, 9, 13, 18).zip(TemplateCategory.entries).filter { it.first < titles.size }.map { (i, category) ->
            IdeaTemplate("fancy_idea_${i + 1}", titles[i], subtitles.getOrElse(i) { "" },
                DbUtils.concatStrings(titles[i], ending), emptyList(), category, R.color.accent)
        }
    }
}
