/*
 * Creates a fresh ProfileFragment on each invoke, and the companion holds one shared factory
 * instance.
 */
package app.auth

import app.profile.ProfileFragment

public class ProfileFragmentFactory : Function0<ProfileFragment> {
  public override fun invoke(): ProfileFragment {
    return ProfileFragment()
  }


  public companion object {
    @JvmField
    public val instance: ProfileFragmentFactory = ProfileFragmentFactory()
  }
}
