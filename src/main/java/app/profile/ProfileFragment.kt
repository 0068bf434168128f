package app.profile

import app.account.AccountController
import app.binding.FragmentProfileBinding
import base.BindingFragment

/** The profile destination of the shell: the account and skills panel of [AccountController]. */
class ProfileFragment : BindingFragment<FragmentProfileBinding>(FragmentProfileBinding::inflate) {
    private var controller: AccountController? = null

    override fun setUpViews() {
        controller = AccountController(requireActivity(), binding)
        refresh()
    }

    /** Reloads the login state and the skills; does nothing before the view exists. */
    fun refresh() {
        controller?.refresh()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) refresh()
    }

    // Back from a screen it opened (the VIP screen signs in), the shown profile reloads too.
    override fun onResume() {
        super.onResume()
        if (!isHidden) refresh()
    }

    override fun onDestroyView() {
        controller?.close()
        controller = null
        super.onDestroyView()
    }
}
