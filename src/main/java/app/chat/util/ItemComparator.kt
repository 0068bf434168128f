package app.chat.util

import ai.galdenix.agentclaw.data.local.db.SyncedMessageEntity
import ai.galdenix.agentclaw.data.local.db.SyncedSegmentEntity
import ai.galdenix.agentclaw.data.local.db.SyncedToolCallEntity
import ai.galdenix.agentclaw.domain.model.SyncedSession
import android.view.View
import androidx.core.view.ViewCompat
import app.account.SkillItem
import app.util.OrderedItem
import app.util.RankedItem
import app.util.ScoredItem
import java.io.File
import java.util.Comparator
import java.util.Locale

/**
 * 主对比器类
 *
 * 核心作用是：利用 when 表达式根据传入的 kind 整数值，
 * 分发到对应的强类型对比逻辑。
 *
 * @param kind 区分对比规则的类型标识符
 */
class ItemComparator(val kind: Int) : Comparator<Any> {

    /**
     * Each kind casts both arguments to one fixed type, so passing any other type throws
     * ClassCastException. Kinds 0, 1 and 12 pass b before a, which sorts newest first. Lowercasing
     * with Locale.ROOT keeps the order the same whatever the device locale. compareValues places
     * null before any non-null value.
     */
    override fun compare(a: Any, b: Any): Int = when (kind) {

        // kind == 0: 按两条结果(ResultRow)的时间戳倒序排列
        0 -> compareValues((b as ResultRow).timestamp, (a as ResultRow).timestamp)

        // kind == 1: 按两个文件(File)的最后修改时间倒序排列
        1 -> compareValues((b as File).lastModified(), (a as File).lastModified())

        // kind == 2: 对比技能列表项的标题，在比较前将 String 转为全小写，实现忽略大小写的字典序比较
        2 -> compareValues(
            (a as SkillItem).title.lowercase(Locale.ROOT),
            (b as SkillItem).title.lowercase(Locale.ROOT)
        )

        // kind == 3: 对比两个文件的文件名 (忽略大小写，正序)
        3 -> compareValues(
            (a as File).name.lowercase(Locale.ROOT),
            (b as File).name.lowercase(Locale.ROOT)
        )

        // kind == 4: 对比两个文件的文件名 (忽略大小写，正序，与 3 相同)
        4 -> compareValues(
            (a as File).name.lowercase(Locale.ROOT),
            (b as File).name.lowercase(Locale.ROOT)
        )

        // kind == 5: 对比两个技能标题 (忽略大小写，正序)
        5 -> compareValues(
            (a as SkillItem).title.lowercase(Locale.ROOT),
            (b as SkillItem).title.lowercase(Locale.ROOT)
        )

        // kind == 6: 对比两个文件的文件名 (忽略大小写，正序，与 3 相同)
        6 -> compareValues(
            (a as File).name.lowercase(Locale.ROOT),
            (b as File).name.lowercase(Locale.ROOT)
        )

        // kind == 7: 按 View 在屏幕上的垂直位置 (top 坐标) 进行排序
        7 -> (a as View).top - (b as View).top

        // kind == 8: 按同步消息的 messageIndex 正序排列
        8 -> compareValues(
            (a as SyncedMessageEntity).messageIndex,
            (b as SyncedMessageEntity).messageIndex
        )

        // kind == 9: 按同步消息的 messageIndex 正序排列 (与 case 8 相同逻辑)
        9 -> compareValues(
            (a as SyncedMessageEntity).messageIndex,
            (b as SyncedMessageEntity).messageIndex
        )

        // kind == 10: 按分段的 segmentIndex 正序排列
        10 -> compareValues(
            (a as SyncedSegmentEntity).segmentIndex,
            (b as SyncedSegmentEntity).segmentIndex
        )

        // kind == 11: 按工具调用的 toolIndex 正序排列
        11 -> compareValues(
            (a as SyncedToolCallEntity).toolIndex,
            (b as SyncedToolCallEntity).toolIndex
        )

        // kind == 12: 对比同步会话(Session)的更新时间 (updatedAt)，按最近更新排序
        12 -> compareValues(
            (b as SyncedSession).updatedAt,
            (a as SyncedSession).updatedAt
        )

        // kind == 13: 按 position 属性正序排列
        13 -> (a as OrderedItem).position - (b as OrderedItem).position

        // kind == 14: 按 View 的 Z 值降序排列，Z 值高的排在前面
        14 -> {
            // getZ is elevation plus translationZ; the view with the higher Z draws on top.
            val elevationA = ViewCompat.getZ(a as View) // 获取 a 的 Z 值
            val elevationB = ViewCompat.getZ(b as View) // 获取 b 的 Z 值
            when {
                // Returning -1 when a is higher reverses the natural float order, so the highest Z
                // comes first. A NaN Z is neither greater nor less, so it counts as equal.
                elevationA > elevationB -> -1 // a 更高，应该排在前面
                elevationA < elevationB -> 1 // b 更高，应该排在前面
                else -> 0                    // 层级相同
            }
        }

        // kind == 15: 对比 Map.Entry 的 Key 属性，要求 Key 只能是 Int 类型
        15 -> compareValues(
            (a as Map.Entry<*, *>).key as Int,
            (b as Map.Entry<*, *>).key as Int
        )

        // kind == 16: 对比 Map.Entry 的 Key 属性 (功能上与 15 完全一致)
        16 -> compareValues(
            (a as Map.Entry<*, *>).key as Int,
            (b as Map.Entry<*, *>).key as Int
        )

        // kind == 17: 按 RankedItem 的 rank 值正序排列
        17 -> compareValues((a as RankedItem).rank, (b as RankedItem).rank)

        // 默认/兜底策略: 按 ScoredItem 的 score 值正序排列
        else -> compareValues((a as ScoredItem).score, (b as ScoredItem).score)
    }
}
