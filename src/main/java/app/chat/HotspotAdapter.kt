package app.chat

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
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

/** Where today's hot topics come from: the app has no topic service, so loading reports that. */
class HotspotSource {
    suspend fun load(): Result<List<IdeaTemplate>> =
        Result.failure(UnsupportedOperationException("no hotspot service configured"))
}
