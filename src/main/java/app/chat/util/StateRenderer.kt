/*
 * Turns each emitted state into view updates; StateCollector feeds it search states. A search
 * state sets the progress indicator, result list and status text so that one of them shows. For
 * results it also builds highlighted session rows, sorts them, groups them under date headers and
 * submits them to the activity's adapter. A chat state sets the title, warning, loading, input and
 * empty views, and drives the agent status rotator from the generating phase and streaming output.
 * The last branch also updates the model selector and submits messages along with a scroll
 * decision.
 */
package app.chat.util

import ai.galdenix.agentclaw.R
import ai.galdenix.agentclaw.domain.model.GeneratingPhase
import ai.galdenix.agentclaw.ui.search.ChatSearchActivity
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import app.chat.ChatFragment
import app.chat.ChatUiState
import app.chat.ModelChoice
import app.internal.Unreachable
import app.time.DateBoundaries
import app.util.AppUtils
import java.time.DayOfWeek
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.TemporalAdjusters

/**
 * StateRenderer — renders collected UI states onto a screen.
 *
 * [kind] selects the receiver: 0 renders a [SearchState] onto a [ChatSearchActivity],
 * 1 renders a [ChatUiState] onto a [ChatFragment] and hands it to applyState,
 * anything else renders a [ChatUiState] onto a [ChatFragment]'s binding, model selector and list.
 */
class StateRenderer(
    val kind: Int,
    val receiver: Any,
) : suspend (Any?) -> Unit {
    /**
     * Each branch casts data and receiver to the types its kind expects, so a mismatched pair
     * throws ClassCastException instead of rendering.
     */
    override suspend operator fun invoke(data: Any?) {
        when (kind) {
            0 -> {
                val currentData = data as SearchState
                val activity = receiver as ChatSearchActivity
                // IdleState and LoadingState are compared with ==, and the other states are
                // matched by type. A state matching no branch leaves the views as they were.
                if (currentData == IdleState) {
                    activity.binding.progressIndicator.isVisible = false
                    activity.binding.resultList.isVisible = false
                    activity.binding.statusText.isVisible = true
                    activity.binding.statusText.setText(R.string.search_idle)
                } else if (currentData == LoadingState) {
                    activity.binding.progressIndicator.isVisible = true
                    activity.binding.resultList.isVisible = false
                    activity.binding.statusText.isVisible = false
                } else if (currentData is NoResultsState) {
                    activity.binding.progressIndicator.isVisible = false
                    activity.binding.resultList.isVisible = false
                    activity.binding.statusText.isVisible = true
                    activity.binding.statusText.setText(R.string.search_no_results)
                } else if (currentData is ResultsState) {
                    activity.binding.progressIndicator.isVisible = false
                    activity.binding.resultList.isVisible = true
                    activity.binding.statusText.isVisible = false

                    val results = currentData.data
                    val adapter = activity.adapter
                    val query = currentData.query
                    // Rows are built in session order, but ItemComparator(0) reorders them below;
                    // only ties keep this order, because sortedWith is stable.
                    val rows = buildList<ListItem> {
                        addAll(
                            results.sessions.map { session ->
                                val key = "session:${session.sessionId}"
                                // When the snippet is a Spanned, SpannableStringBuilder copies its
                                // spans, which lets the loop find its StyleSpans. A plain string
                                // has none.
                                val source = SpannableStringBuilder(session.snippet)
                                // The loop reads spans from source and writes to this copy, so
                                // spans it adds are never revisited.
                                val highlighted = SpannableStringBuilder(source)
                                // Bold ranges already in the snippet get the highlight colour too
                                for (span in source.getSpans(0, source.length, StyleSpan::class.java)) {
                                    val spanStart = source.getSpanStart(span)
                                    val spanEnd = source.getSpanEnd(span)
                                    // getSpanStart returns -1 for a detached span, and empty
                                    // ranges are skipped.
                                    if (spanStart >= 0 && spanEnd > spanStart) {
                                        highlighted.setSpan(
                                            ForegroundColorSpan(adapter.highlightColor),
                                            spanStart,
                                            spanEnd,
                                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                                        )
                                        highlighted.setSpan(
                                            StyleSpan(Typeface.BOLD),
                                            spanStart,
                                            spanEnd,
                                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                                        )
                                    }
                                }
                                // Highlight every occurrence of the query
                                val needle = query.trim()
                                // A blank or whitespace-only query adds no highlights. Otherwise
                                // the trimmed query is searched case-insensitively.
                                if (!needle.isBlank()) {
                                    val text = highlighted.toString()
                                    var start = 0
                                    while (start < text.length) {
                                        val index = text.indexOf(needle, start, ignoreCase = true)
                                        if (index < 0) {
                                            break
                                        }
                                        // Searching resumes at the end of each match, so matches
                                        // never overlap. In "Foo foo" with "foo", the first match
                                        // covers 0 to 3, the search from 3 finds 4 to 7, and the
                                        // loop ends when start reaches length 7. In "aaa" with
                                        // "aa", only 0 to 2 is marked.
                                        start = needle.length + index
                                        highlighted.setSpan(
                                            ForegroundColorSpan(adapter.highlightColor),
                                            index,
                                            start,
                                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                                        )
                                        highlighted.setSpan(
                                            StyleSpan(Typeface.BOLD),
                                            index,
                                            start,
                                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                                        )
                                    }
                                }
                                // This timestamp is what the date grouping below reads as epoch
                                // milliseconds. The "session:" prefix keeps these keys apart from
                                // the "header:" keys built for date headers.
                                ResultRow(key, session.sessionId, highlighted, timestamp = session.timestamp)
                            },
                        )
                        val messageRows = ArrayList<ListItem>()
                        val messageIterator = results.messageMatches.iterator()
                        if (messageIterator.hasNext()) {
                            throw Unreachable.fromIterator(messageIterator)
                        }
                        addAll(messageRows)
                        val extraRows = ArrayList<ListItem>()
                        val extraIterator = results.extraMatches.iterator()
                        if (extraIterator.hasNext()) {
                            throw Unreachable.fromIterator(extraIterator)
                        }
                        addAll(extraRows)
                    }
                    // An empty result submits an empty list with no headers.
                    var items: List<ListItem> = rows.sortedWith(ItemComparator(0))
                    if (items.isEmpty()) {
                        items = emptyList()
                    } else {
                        val context = adapter.context
                        // Without a context the header labels cannot be resolved, so the sorted
                        // rows are submitted flat.
                        if (context != null) {
                            // Group rows under today / this week / earlier boundary / older headers
                            val zone = ZoneId.systemDefault()
                            val today = LocalDate.now(zone)
                            // previousOrSame returns today itself on a Monday. On a Wednesday it
                            // returns the Monday two days back, so Monday and Tuesday rows fall
                            // into the week group.
                            val weekStart = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
                            val monthStart = DateBoundaries.startOfMonth(today)
                            // The linked map fixes header order as today, week, month, older,
                            // whatever order the rows arrive in. Rows keep their sorted order
                            // inside each group.
                            val groups = linkedMapOf(
                                context.getString(R.string.search_group_today) to ArrayList<ListItem>(),
                                context.getString(R.string.search_group_week) to ArrayList<ListItem>(),
                                context.getString(R.string.search_group_month) to ArrayList<ListItem>(),
                                context.getString(R.string.search_group_older) to ArrayList<ListItem>(),
                            )
                            for (item in items) {
                                // The grouping loop casts every row to ResultRow.
                                val row = item as ResultRow
                                val day = Instant.ofEpochMilli(row.timestamp).atZone(zone).toLocalDate()
                                // The checks run from the newest boundary down, so a row lands in
                                // the first group it qualifies for. A day after today is not
                                // before weekStart, so it goes to the week group.
                                val label = if (day == today) {
                                    context.getString(R.string.search_group_today)
                                } else if (!day.isBefore(weekStart)) {
                                    context.getString(R.string.search_group_week)
                                } else if (!day.isBefore(monthStart)) {
                                    context.getString(R.string.search_group_month)
                                } else {
                                    context.getString(R.string.search_group_older)
                                }
                                // getValue cannot miss, because label comes from the same
                                // getString calls that built the keys.
                                groups.getValue(label).add(row)
                            }
                            // Empty groups are dropped, so each header appears only above at least
                            // one row.
                            items = buildList {
                                for ((label, groupRows) in groups) {
                                    if (groupRows.isNotEmpty()) {
                                        add(DateHeader("header:$label", label))
                                        addAll(groupRows)
                                    }
                                }
                            }
                        }
                    }
                    adapter.submitList(items)
                } else if (currentData is ErrorState) {
                    activity.binding.progressIndicator.isVisible = false
                    activity.binding.resultList.isVisible = false
                    activity.binding.statusText.isVisible = true
                    // A blank error message falls back to the generic search_error string.
                    activity.binding.statusText.text = currentData.message.ifBlank {
                        activity.getString(R.string.search_error)
                    }
                }
            }
            // Unlike the last branch, this one delegates to applyState and toggles
            // contentContainer. It leaves the composer input, status container and model selector
            // untouched.
            1 -> {
                val state = data as ChatUiState
                val panel = receiver as ChatFragment
                val title = state.title
                panel.binding.titleText.text = title.orEmpty()
                // orEmpty clears the text for a null title, and the view hides for null, empty or
                // whitespace-only titles.
                panel.binding.titleText.isVisible =
                    !title.isNullOrBlank()
                val warning = state.warning
                panel.binding.warningText.text = warning.orEmpty()
                panel.binding.warningContainer.isVisible =
                    !warning.isNullOrBlank()
                val isModelsLoading = state.isLoading
                panel.binding.loadingIndicator.isVisible = isModelsLoading
                // The send button is set after applyState, so its enabled state ends up as
                // isInputEnabled whatever applyState does.
                panel.applyState(state)
                panel.binding.sendButton.isEnabled = state.isInputEnabled
                // The empty view waits for loading to finish, so an empty chat that is still
                // loading shows only the loading indicator. contentContainer is always the
                // opposite of the empty view.
                val showEmpty =
                    state.messages.isEmpty() && !isModelsLoading
                panel.binding.emptyView.isVisible = showEmpty
                panel.binding.contentContainer.isVisible = !showEmpty

                // Phase-aware status indicator
                panel.agentStatusRotator.let { indicator ->
                    when {
                        // This branch wins whenever generation is off or hasStreamingOutput
                        // reports true. The phase therefore matters only while generating with
                        // nothing streamed yet.
                        !state.isGenerating || AppUtils.hasStreamingOutput(state) -> indicator.stop()
                        state.phase == GeneratingPhase.THINKING -> indicator.start(R.array.chat_status_thinking)
                        state.phase == GeneratingPhase.CALLING_TOOL -> indicator.start(R.array.chat_status_tool)
                        state.phase == GeneratingPhase.NONE -> indicator.stop()
                    }
                }

                panel.binding.hintView.isVisible =
                    state.showHint
            }
            else -> {
                // This branch never calls applyState. It sets the composer and status views
                // itself, then updates the model selector and the message list.
                val state = data as ChatUiState
                val fragment = receiver as ChatFragment
                val title = state.title
                fragment.binding.titleText.text = title.orEmpty()
                fragment.binding.titleText.isVisible =
                    !title.isNullOrBlank()
                val warning = state.warning
                fragment.binding.warningText.text = warning.orEmpty()
                fragment.binding.warningContainer.isVisible =
                    !warning.isNullOrBlank()
                val isModelsLoading = state.isLoading
                fragment.binding.loadingIndicator.isVisible = isModelsLoading
                val isGenerating = state.isGenerating
                // statusContainer follows isGenerating alone, so it stays visible even while the
                // rotator is stopped for streamed output.
                fragment.binding.statusContainer.isVisible = isGenerating
                val isInputEnabled = state.isInputEnabled
                fragment.binding.composerInput.isEnabled = isInputEnabled
                fragment.binding.sendButton.isEnabled = isInputEnabled
                val messages = state.messages
                fragment.binding.emptyView.isVisible =
                    messages.isEmpty() && !isModelsLoading

                // Phase-aware status indicator
                if (isGenerating && !AppUtils.hasStreamingOutput(state)) {
                    // THINKING and CALLING_TOOL start the rotator on different string arrays, and
                    // NONE stops it.
                    when (state.phase) {
                        GeneratingPhase.THINKING -> fragment.agentStatusRotator.start(R.array.chat_status_thinking)
                        GeneratingPhase.CALLING_TOOL -> fragment.agentStatusRotator.start(R.array.chat_status_tool)
                        GeneratingPhase.NONE -> fragment.agentStatusRotator.stop()
                    }
                } else {
                    fragment.agentStatusRotator.stop()
                }

                // Every model is offered with the flag set to false; which model is chosen comes
                // only from selectedModelId.
                fragment.modelSelector.update(
                    state.selectedModelId,
                    state.models.map { model -> ModelChoice(model, false) },
                )

                // lastKey is the label the chat diff uses as identity. It tells whether the final
                // message is a different item rather than the same message with updated text.
                val lastKey = messages.lastOrNull()?.label()
                val size = messages.size
                val manager =
                    fragment.binding.messageList.layoutManager as? LinearLayoutManager
                val messageAdapter = fragment.messageAdapter
                // Follow new content only when already near the bottom or a new message arrived
                var shouldScroll = false
                if (manager != null) {
                    // itemCount is read before submitList, so it counts the previous list.
                    val lastVisible = manager.findLastVisibleItemPosition()
                    val itemCount = messageAdapter.itemCount
                    // && binds tighter than ||. With 0 or 1 rows the list always scrolls. With 20
                    // rows it scrolls when lastVisible is 18 or 19. When lastVisible is 10, it
                    // scrolls only if the new list is longer than lastMessageCount and its last
                    // label differs from lastMessageKey.
                    if (itemCount - 1 <= 0 || lastVisible >= itemCount - 2 ||
                        size > fragment.lastMessageCount && lastKey != fragment.lastMessageKey
                    ) {
                        shouldScroll = true
                    }
                } else {
                    // A layout manager that is not linear cannot report the last visible position,
                    // so the list always follows new content.
                    shouldScroll = true
                }
                // The scroll decision, the fragment, the state and lastKey are all handed to
                // ListCommitCallback, which is passed to submitList along with the new list.
                messageAdapter.submitList(messages, ListCommitCallback(shouldScroll, fragment, state, lastKey))
            }
        }
    }
}
