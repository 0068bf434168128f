/*
 * An empty view model for the splash screen, adding nothing to BaseViewModel.
 */
package ads;

import ai.inmo.core_common.ui.viewModel.BaseViewModel;

public final class SplashViewModel extends BaseViewModel {
}
