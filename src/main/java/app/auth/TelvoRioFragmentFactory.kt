package app.auth

import telvorio.TelvoRioFragment

public class TelvoRioFragmentFactory : Function0<TelvoRioFragment> {
  /**
   * Returns a new TelvoRioFragment on every call, with nothing cached.
   */
  public override fun invoke(): TelvoRioFragment {
    return TelvoRioFragment()
  }


  public companion object {
    @JvmField
    public val instance: TelvoRioFragmentFactory = TelvoRioFragmentFactory()
  }
}
