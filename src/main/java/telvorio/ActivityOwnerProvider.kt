package telvorio

/**
 * 按 kind 返回宿主 activity 的
 * viewModelStore / defaultViewModelCreationExtras / defaultViewModelProviderFactory，
 * 其余情况返回 fragment 本身。
 */
class ActivityOwnerProvider(
    private val owner: TelvoRioFragment,
    private val kind: Int
) : () -> Any {
    /**
     * Kinds 0 to 2 give activity-scoped ViewModel parts. requireActivity throws if the fragment is
     * not attached.
     */
    override fun invoke(): Any = when (kind) {
        0 -> owner.requireActivity().viewModelStore
        1 -> owner.requireActivity().defaultViewModelCreationExtras
        2 -> owner.requireActivity().defaultViewModelProviderFactory
        else -> owner
    }
}
